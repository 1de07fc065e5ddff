/*
 * Hint item for a lucky-money message, holding its display text and the lucky-money id, with id,
 * time and status taken from the message.
 */
package com.weldalin.mzcz.data.bean.vo;

import androidx.annotation.NonNull;

import com.tencent.imsdk.TIMMessage;

public class ChatHintLuckyMoney extends Chat {
    public String hintTxt;
    public Long luckMoneyId;

    public ChatHintLuckyMoney(@NonNull TIMMessage message, String hintTxt, Long luckMoneyId) {
        super(message);
        this.hintTxt = hintTxt;
        this.luckMoneyId = luckMoneyId;
    }
}
