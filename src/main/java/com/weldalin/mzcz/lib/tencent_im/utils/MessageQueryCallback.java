/*
 * Passes a TIM message-list query result to a Callback unchanged. An SDK error code becomes an
 * Exception whose message comes from TimUtils.getErrorMessage, and loadHistory's blocking call
 * then throws it.
 */
package com.weldalin.mzcz.lib.tencent_im.utils;

import com.weldalin.mzcz.utils.async.Callback;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.List;

/**
 * 消息查询
 */
class MessageQueryCallback implements TIMValueCallBack<List<TIMMessage>> {
    final GroupChatManager chat;
    final Callback<List<TIMMessage>> callback;

    MessageQueryCallback(GroupChatManager chat, Callback<List<TIMMessage>> callback) {
        this.chat = chat;
        this.callback = callback;
    }

    @Override
    public void onSuccess(List<TIMMessage> timMessages) {
        callback.onSuccess(timMessages);
    }

    @Override
    public void onError(int code, String desc) {
        callback.onError(new Exception(TimUtils.getErrorMessage(code)));
    }
}
