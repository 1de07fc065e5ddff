/* Stand-in for Tencent Cloud IM SDK 4.x (com.tencent.imsdk), which is not served here and needs Tencent's servers:
 * this device only; conversations, groups and messages are kept in memory. */
package com.tencent.imsdk;

import com.tencent.imsdk.ext.message.TIMMessageLocator;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

/** A message: its elements, sender, time (seconds) and send status; it belongs to one conversation once sent. */
public class TIMMessage {
    private static final AtomicLong SEQ = new AtomicLong();

    private final List<TIMElem> elements = new ArrayList<>();
    private final String msgId = UUID.randomUUID().toString();
    private final long seq = SEQ.incrementAndGet();
    private final long rand = (long) (Math.random() * Integer.MAX_VALUE);
    private long timestamp = System.currentTimeMillis() / 1000L;
    private String sender;
    private int customInt;
    TIMConversation conversation;
    TIMMessageStatus status = TIMMessageStatus.Sending;
    boolean read;

    public TIMMessage() {
        sender = TIMManager.getInstance().getLoginUser();
    }

    public int addElement(TIMElem elem) {
        if (elem == null) return 1;
        elements.add(elem);
        return 0;
    }

    public TIMElem getElement(int i) {
        return i >= 0 && i < elements.size() ? elements.get(i) : null;
    }

    public int getElementCount() {
        return elements.size();
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    public String getMsgId() {
        return msgId;
    }

    public long timestamp() {
        return timestamp;
    }

    public String getSender() {
        return sender;
    }

    public boolean isSelf() {
        return sender != null && sender.equals(TIMManager.getInstance().getLoginUser());
    }

    public TIMMessageStatus status() {
        return status;
    }

    public void setCustomInt(int value) {
        customInt = value;
    }

    /** Takes the message out of its conversation. */
    public boolean remove() {
        if (conversation == null) return false;
        status = TIMMessageStatus.HasDeleted;
        return conversation.removeMessage(this);
    }

    public TIMMessageLocator getMessageLocator() {
        TIMMessageLocator locator = new TIMMessageLocator();
        if (conversation != null) {
            locator.setConversationId(conversation.getPeer());
            locator.setConversationType(conversation.getType());
        }
        locator.setSeq(seq);
        locator.setRand(rand);
        locator.setTimestamp(timestamp);
        locator.setSelf(isSelf());
        return locator;
    }

    boolean matches(TIMMessageLocator locator) {
        return locator != null && locator.getSeq() == seq && locator.getRand() == rand;
    }

    /** A received copy: same elements and time, the given sender, seen from the receiving side. */
    TIMMessage copyFor(String from) {
        TIMMessage copy = new TIMMessage();
        copy.elements.addAll(elements);
        copy.timestamp = timestamp;
        copy.sender = from;
        copy.customInt = customInt;
        copy.status = TIMMessageStatus.SendSucc;
        return copy;
    }
}
