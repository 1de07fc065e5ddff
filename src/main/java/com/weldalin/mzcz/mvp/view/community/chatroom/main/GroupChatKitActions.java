/*
 * Callbacks that a toolbox host implements so the panel can ask it to act. The interface also
 * joins the audio-send and message-action listener contracts, so one host object serves all three.
 */
package com.weldalin.mzcz.mvp.view.community.chatroom.main;

import com.weldalin.mzcz.data.binder.BaseMessageBinder;
import com.weldalin.mzcz.mvp.view.community.chat.SingleChatAudioFragment;

/**
 * Description:
 *
 * -单聊工具箱动作
 */
public interface GroupChatKitActions extends SingleChatAudioFragment.AudioSendListener, BaseMessageBinder.MessageActionListener {
    void jumpGroupNotice(int position);

    void sendPhoto();
    // 发送图片
    void sendPicture();

    void shareGroup();
    // 邀请用户
    void inviteUser();

    void sendCard();
    
    void sendLuckyMoney();
}
