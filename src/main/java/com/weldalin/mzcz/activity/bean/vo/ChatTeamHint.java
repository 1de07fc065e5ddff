/*
 * Wraps a Tencent IM message as a team system hint, copying the hint type and the inviter and
 * invitee ids and names from a parsed attachment.
 */
package com.weldalin.mzcz.activity.bean.vo;

import androidx.annotation.NonNull;

import com.weldalin.mzcz.data.bean.doo.ChatHintAttachment;
import com.weldalin.mzcz.data.bean.vo.Chat;
import com.weldalin.mzcz.lib.tencent_im.presenter.MessageHintType;
import com.tencent.imsdk.TIMMessage;

/**
 * 群系统信息
 */
public class ChatTeamHint extends Chat {
    /**
     * 消息类型
     */
    @MessageHintType
    public int msgType;
    /**
     * 邀请人ID
     */
    public String inviterUserId;
    /**
     * 邀请人姓名
     */
    public String inviterUserName;
    /**
     * 被邀请人ID
     */
    public String userId;
    /**
     * 被邀请人姓名
     */
    public String userName;

    /**
     * Hands the message to Chat first, then copies the five attachment fields; attachment is
     * dereferenced directly, so it must be non-null.
     */
    public ChatTeamHint(@NonNull TIMMessage TIMMessage, ChatHintAttachment attachment) {
        super(TIMMessage);
        msgType = attachment.msgType;
        inviterUserId = attachment.inviterUserId;
        inviterUserName = attachment.inviterUserName;
        userId = attachment.userId;
        userName = attachment.userName;
    }
}
