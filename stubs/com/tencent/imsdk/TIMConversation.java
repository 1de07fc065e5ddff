/* Stand-in for Tencent Cloud IM SDK 4.x (com.tencent.imsdk), which is not served here and needs Tencent's servers:
 * this device only; conversations, groups and messages are kept in memory. */
package com.tencent.imsdk;

import android.os.Handler;
import android.os.Looper;

import com.tencent.imsdk.ext.message.TIMMessageLocator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** One conversation of this device; its messages are kept in memory, oldest first. */
public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;
    private final List<TIMMessage> messages = new ArrayList<>();
    private TIMMessageDraft draft;

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    /**
     * Stores the message here and answers with it later, on the main thread. A group needs this device to be a member
     * of it; a C2C message to the logged-in user also arrives as a new message.
     */
    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> cb) {
        TIMManager manager = TIMManager.getInstance();
        String error = manager.getLoginUser() == null ? "not logged in"
                : type == TIMConversationType.Group && TIMGroupManager.getInstance().hasQuit(peer)
                ? "not a member of group " + peer : null;
        synchronized (messages) {
            messages.remove(msg);
            msg.conversation = this;
            msg.status = error == null ? TIMMessageStatus.SendSucc : TIMMessageStatus.SendFail;
            messages.add(msg);
        }
        Handler main = new Handler(Looper.getMainLooper()); // the SDK answers later, on the main thread
        if (error != null) {
            int code = manager.getLoginUser() == null ? 6014 : 10007;
            if (cb != null) main.post(() -> cb.onError(code, error));
            return;
        }
        if (cb != null) main.post(() -> cb.onSuccess(msg));
        manager.conversationChanged(this);
        if (type == TIMConversationType.C2C && peer.equals(manager.getLoginUser())) {
            deliver(msg.copyFor(msg.getSender()));
        }
    }

    /** An online message is not stored: it only reaches those online now, which here is nobody else. */
    public void sendOnlineMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> cb) {
        if (TIMManager.getInstance().getLoginUser() == null) {
            msg.status = TIMMessageStatus.SendFail;
            if (cb != null) cb.onError(6014, "not logged in");
            return;
        }
        msg.conversation = this;
        msg.status = TIMMessageStatus.SendSucc;
        if (cb != null) cb.onSuccess(msg);
    }

    public void setDraft(TIMMessageDraft draft) {
        this.draft = draft;
    }

    public TIMMessageDraft getDraft() {
        return draft;
    }

    /** Adds an incoming message to this conversation and hands it to the message listeners. */
    void deliver(TIMMessage msg) {
        synchronized (messages) {
            msg.conversation = this;
            messages.add(msg);
        }
        TIMManager.getInstance().newMessage(msg);
    }

    /** Up to {@code count} messages older than {@code lastMsg} (all when it is null), newest first. */
    public void getMessage(int count, TIMMessage lastMsg, TIMValueCallBack<List<TIMMessage>> cb) {
        List<TIMMessage> page = new ArrayList<>();
        synchronized (messages) {
            int end = lastMsg == null ? messages.size() : messages.indexOf(lastMsg);
            if (end < 0) end = messages.size();
            for (int i = end - 1; i >= 0 && page.size() < count; i--) page.add(messages.get(i));
        }
        if (cb != null) cb.onSuccess(page);
    }

    public void findMessages(List<TIMMessageLocator> locators, TIMValueCallBack<List<TIMMessage>> cb) {
        List<TIMMessage> found = new ArrayList<>();
        synchronized (messages) {
            for (TIMMessageLocator locator : locators) {
                for (TIMMessage m : messages) {
                    if (m.matches(locator)) found.add(m);
                }
            }
        }
        if (cb != null) cb.onSuccess(found);
    }

    public TIMMessage getLastMsg() {
        synchronized (messages) {
            return messages.isEmpty() ? null : messages.get(messages.size() - 1);
        }
    }

    public long getUnreadMessageNum() {
        long n = 0;
        synchronized (messages) {
            for (TIMMessage m : messages) if (!m.read && !m.isSelf()) n++;
        }
        return n;
    }

    /** Marks every message up to {@code lastRead} (all when it is null) read. */
    public void setReadMessage(TIMMessage lastRead, TIMCallBack cb) {
        synchronized (messages) {
            int end = lastRead == null ? messages.size() : messages.indexOf(lastRead) + 1;
            for (int i = 0; i < end; i++) messages.get(i).read = true;
        }
        if (cb != null) cb.onSuccess();
        TIMManager.getInstance().conversationChanged(this);
    }

    boolean removeMessage(TIMMessage msg) {
        synchronized (messages) {
            return messages.remove(msg);
        }
    }

    List<TIMMessage> snapshot() {
        synchronized (messages) {
            return Collections.unmodifiableList(new ArrayList<>(messages));
        }
    }
}
