/*
 * Callback contract for the chat screen's input actions. It joins audio sending and message-binder
 * actions with photo, picture, card, gift and red-packet operations, so one implementer handles
 * every chat panel event.
 */
package com.weldalin.mzcz.mvp.view.community.chat;

import com.weldalin.mzcz.data.bean.doo.Sender;
import com.weldalin.mzcz.data.binder.BaseMessageBinder;

/**
 * 功能：聊天窗口点击事件监听器
 */
public interface ChatActionListener extends SingleChatAudioFragment.AudioSendListener, BaseMessageBinder.MessageActionListener {

    void sendPhoto();

    void sendPicture();

    /** 发名片 */
    void sendCard();

    void sendGift();

    void clickGift(Long giftId, String giftName);

    void sendLuckyMoney();

    void openLuckyMoney(Long redId, int redPacketStatus, Sender sender);
}
