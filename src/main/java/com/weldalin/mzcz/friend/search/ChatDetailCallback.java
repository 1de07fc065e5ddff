/*
 * Bridges a Tencent IM message fetch to the app's Callback. A fetched list is passed on unchanged,
 * and an SDK failure is passed on as an exception. ChatRecordDetailPresenter uses it while it
 * waits for a conversation's latest messages.
 */
package com.weldalin.mzcz.friend.search;

import common.helper.async.task.BackgroundTask;

import com.weldalin.mzcz.data.bean.vo.SearchChatRecordVo;
import com.weldalin.mzcz.utils.async.Callback;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.List;

/**
 * 聊天回调函数
 */
class ChatDetailCallback implements TIMValueCallBack<List<TIMMessage>> {
    final BackgroundTask<List<SearchChatRecordVo>> task;
    final Callback callback;

    ChatDetailCallback(BackgroundTask<List<SearchChatRecordVo>> task, Callback callback) {
        this.task = task;
        this.callback = callback;
    }

    @Override
    public void onSuccess(List<TIMMessage> timMessages) {
        callback.onSuccess(timMessages);
    }

    @Override
    public void onError(int code, String desc) {
        // The numeric error code is dropped, and only the SDK's description survives, as the
        // exception message.
        callback.onError(new Exception(desc));
    }
}
