/*
 * Base for chat list items: an id, a millisecond timestamp, a send status and an attachment
 * transfer status. Items built from a TIMMessage take the message id, convert its seconds to
 * milliseconds and map its send state through bindStatus, which also keeps the message for
 * resending. needResend and canResend read those two statuses, and equality and hashing use only
 * the id.
 */
package com.weldalin.mzcz.data.bean.vo;

import androidx.annotation.NonNull;

import com.tencent.imsdk.TIMMessage;

/**
 * 消息基类
 *
 */
public abstract class Chat {
    public static final String STATUS = "STATUS";

    public static final int STATUS_SENDING = 0;
    public static final int STATUS_SUCCESS = 1;
    public static final int STATUS_FAIL = 2;
    public static final int STATUS_DRAFT = -1;  // 草稿
    public static final int STATUS_READ = 3;    // 已读
    public static final int STATUS_UNREAD = 4;  // 未读

    public static final int STATUS_MSG_BLACK = 5; //消息拦截
    public static final int STATUS_MSG_BE_BLACK = 6;//消息被拦截

    public static final int ATTACH_STATUS_DEF = 0;
    public static final int ATTACH_STATUS_TRANSFERRING = 1;
    public static final int ATTACH_STATUS_TRANSFERRED = 2;
    public static final int ATTACH_STATUS_FAIL = 3;

    public String id;
    public long timestamp; // ms 发送时间
    /**
     * New items start as drafts until bindStatus or sending changes them.
     */
    public int status = STATUS_DRAFT;
    public int attachStatus = ATTACH_STATUS_DEF;
    // 发送失败信息
    public TIMMessage messageWithFail;
    public boolean linkup; // 重连分割

    public Chat(@NonNull String id, long timestamp) {
        this.id = id;
        this.timestamp = timestamp;
    }

    public Chat(@NonNull TIMMessage message) {
        this.id = message.getMsgId();
        // The message gives seconds, so 1700 becomes 1700000 ms.
        this.timestamp = message.timestamp() * 1000L;
        bindStatus(message);
    }

    public void bindStatus(TIMMessage message) {
        switch (message.status()) {
            case SendFail:
                this.status = STATUS_FAIL;
                break;
            case Sending:
                this.status = STATUS_SENDING;
                break;
            case SendSucc:
                this.status = STATUS_SUCCESS;
                break;
            // Any other state falls back to draft.
            default:
                this.status = STATUS_DRAFT;
                break;
        }
        // Kept for every state, not only failures, so canResend also depends on needResend.
        this.messageWithFail = message;
    }

    /** 设置状态到发送中 */
    public void sending() {
        status = STATUS_SENDING;
    }

    public void makeLinkup() {
        linkup = true;
    }

    public boolean needResend() {
        // True if the send itself or the attachment transfer failed.
        return (status == STATUS_FAIL || attachStatus == ATTACH_STATUS_FAIL);
    }

    public boolean canResend() {
        return needResend() && messageWithFail != null;
    }

    /**
     * 按 id 判断两个消息是否相同
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof Chat)) return false;
        Chat chat = (Chat) obj;
        // id must be non-null on this side.
        return id.equals(chat.id);
    }
    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
