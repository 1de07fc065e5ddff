/*
 * Chat entry taken from an IM SDK message that pairs a hint text with a message type limited to
 * IMMessageType values.
 */
package com.weldalin.mzcz.data.bean.vo;

import androidx.annotation.NonNull;

import com.weldalin.mzcz.data.type.IMMessageType;
import com.tencent.imsdk.TIMMessage;

/**
 * Description: 临时屏蔽提示
 */
public class ChatTempShieldHint extends Chat {
    public String content;
    @IMMessageType
    public int msgType;

    public ChatTempShieldHint(@NonNull TIMMessage message, String content, int msgType) {
        super(message);
        this.content = content;
        this.msgType = msgType;
    }
}
