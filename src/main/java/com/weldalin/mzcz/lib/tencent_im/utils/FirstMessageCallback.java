/*
 * Adapts a TIM message-list query to a single-result Callback. Success yields the first message,
 * or null for an empty list, and a failure is also reported as a null success, never as an error.
 */
package com.weldalin.mzcz.lib.tencent_im.utils;

import com.weldalin.mzcz.utils.async.Callback;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.List;

/**
 * 消息查询
 */
class FirstMessageCallback implements TIMValueCallBack<List<TIMMessage>> {
    final GroupChatManager chat;
    final Callback<TIMMessage> callback;

    FirstMessageCallback(GroupChatManager chat, Callback<TIMMessage> callback) {
        this.chat = chat;
        this.callback = callback;
    }

    @Override
    public void onSuccess(List<TIMMessage> timMessages) {
        callback.onSuccess(timMessages.isEmpty() ? null : timMessages.get(0));
    }

    @Override
    public void onError(int code, String desc) {
        callback.onSuccess(null);
    }
}
