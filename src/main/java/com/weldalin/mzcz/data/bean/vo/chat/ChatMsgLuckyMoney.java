/*
 * Red-packet chat message built from an IM message, a sender and a lucky-money attachment; only
 * the attachment's id and title are copied in.
 */
package com.weldalin.mzcz.data.bean.vo.chat;

import androidx.annotation.NonNull;

import com.weldalin.mzcz.data.bean.doo.ChatLuckyMoneyAttachment;
import com.weldalin.mzcz.data.bean.doo.Sender;
import com.weldalin.mzcz.data.bean.vo.ChatMessage;
import com.weldalin.mzcz.mvp.view.community.chat.ChatLuckyMoneyStatus;
import com.tencent.imsdk.TIMMessage;

public class ChatMsgLuckyMoney extends ChatMessage {

    public Long luckyMoneyId;
    public String title;
    /**
     * 红包状态
     *
     * @see com.weldalin.mzcz.mvp.view.community.chat.ChatLuckyMoneyStatus
     */
    @ChatLuckyMoneyStatus
    public int luckyMoneyStatus = 1;

    /**
     * A null attachment throws NullPointerException here.
     */
    public ChatMsgLuckyMoney(@NonNull TIMMessage elem, Sender sender, ChatLuckyMoneyAttachment attachment) {
        super(elem, sender);
        this.luckyMoneyId = attachment.id;
        this.title = attachment.title;
    }
}
