/* Stand-in for Tencent Cloud IM SDK 4.x (com.tencent.imsdk), which is not served here and needs Tencent's servers:
 * this device only; conversations, groups and messages are kept in memory. */
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMConversationType;

/** Where a message stands (conversation, seq, rand, time); plain fields, so it can be stored as JSON. */
public class TIMMessageLocator {
    private String conversationId;
    private TIMConversationType conversationType;
    private long seq;
    private long rand;
    private long timestamp;
    private boolean isSelf;

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public void setConversationType(TIMConversationType conversationType) {
        this.conversationType = conversationType;
    }

    public long getSeq() {
        return seq;
    }

    public void setSeq(long seq) {
        this.seq = seq;
    }

    public long getRand() {
        return rand;
    }

    public void setRand(long rand) {
        this.rand = rand;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setSelf(boolean self) {
        isSelf = self;
    }
}
