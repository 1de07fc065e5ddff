/*
 * Guild hint item built from a TIMMessage plus its parsed hint attachment, copying the hint type
 * and the user and inviter ids and names.
 */
package com.weldalin.mzcz.data.bean.vo;

import androidx.annotation.NonNull;

import com.weldalin.mzcz.data.bean.doo.ChatHintAttachment;
import com.weldalin.mzcz.lib.tencent_im.presenter.MessageHintType;
import com.tencent.imsdk.TIMMessage;

public class ChatGuildHint extends Chat {
    public String userId;
    public String userName;
    public String inviterUserId;
    public String inviterUserName;
    @MessageHintType public int msgType;

    public ChatGuildHint(@NonNull TIMMessage message, ChatHintAttachment attachment) {
        // The base constructor takes id, time and status; the attachment must be non-null.
        super(message);
        this.msgType = attachment.msgType;
        this.inviterUserId = attachment.inviterUserId;
        this.inviterUserName = attachment.inviterUserName;
        this.userId = attachment.userId;
        this.userName = attachment.userName;
    }
}
