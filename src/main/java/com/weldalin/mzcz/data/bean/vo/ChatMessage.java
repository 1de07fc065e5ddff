/*
 * Base for chat items that have a sender, adding the Sender to the Chat base for both
 * message-built and locally built items.
 */
package com.weldalin.mzcz.data.bean.vo;

import androidx.annotation.NonNull;

import com.weldalin.mzcz.data.bean.doo.Sender;
import com.tencent.imsdk.TIMMessage;

/**
 * 消息(文字、图片、语音..)
 *
 */
public abstract class ChatMessage extends Chat {
    public Sender sender; // 发送者

    public ChatMessage(@NonNull TIMMessage message, @NonNull Sender sender) {
        super(message);
        this.sender = sender;
    }

    public ChatMessage(@NonNull String id, long timestamp, @NonNull Sender sender) {
        super(id, timestamp);
        this.sender = sender;
    }

    @SuppressWarnings("unchecked")
    public <T extends Sender> T getSender(Class<T> clazz) {
        // Unchecked cast; a mismatched type shows up as a ClassCastException where the result is
        // used.
        return (T) sender;
    }
}
