/*
 * Chat entry taken from an IM SDK message. It stores a group-ban attachment exactly as passed,
 * together with a message type limited to IMMessageType values.
 */
package com.weldalin.mzcz.data.bean.vo;

import androidx.annotation.NonNull;

import com.weldalin.mzcz.data.bean.doo.GroupBannedAttachment;
import com.weldalin.mzcz.data.type.IMMessageType;
import com.tencent.imsdk.TIMMessage;

/**
 * Description: 群封禁
 */
public class GroupBannedHint extends Chat {
    public GroupBannedAttachment banned;
    @IMMessageType
    public int msgType;

    public GroupBannedHint(@NonNull TIMMessage message, GroupBannedAttachment banned, int msgType) {
        super(message);
        this.banned = banned;
        this.msgType = msgType;
    }
}
