/*
 * Hint line in a chat, built either from a parsed attachment carrying type, user, inviter, sender
 * and the two hint texts, or from a message with plain text only.
 */
package com.weldalin.mzcz.data.bean.vo;

import androidx.annotation.NonNull;

import com.weldalin.mzcz.data.bean.doo.ChatHintAttachment;
import com.weldalin.mzcz.lib.tencent_im.presenter.MessageHintType;
import com.tencent.imsdk.TIMMessage;

/**
 * 提示消息
 *
 */
public class ChatHint extends Chat {
    @MessageHintType public int msgType;
    public String userId;
    public String userName;
    public String inviterUserId;
    public String inviterUserName;
    public String fromUserId;
    public String hintTxt; // 提示文本
    public String hintTxtReceiver; // 自己收到的文本
    public String content; // 消息文本


    public ChatHint(@NonNull TIMMessage message, ChatHintAttachment attachment) {
        super(message);
        // content gets the same text as hintTxt, so both constructors fill content.
        this.content = attachment.hintTxt;
        this.hintTxtReceiver = attachment.hintTxtReceiver;
        this.hintTxt = attachment.hintTxt;
        this.msgType = attachment.msgType;
        this.inviterUserId = attachment.inviterUserId;
        this.inviterUserName = attachment.inviterUserName;
        this.userId = attachment.userId;
        this.userName = attachment.userName;
        this.fromUserId = attachment.fromUserId;
    }

    public ChatHint(@NonNull TIMMessage message, String content) {
        super(message);
        this.content = content;
        // Type 0, with all user fields and hint texts left null.
        this.msgType = 0;
    }
}
