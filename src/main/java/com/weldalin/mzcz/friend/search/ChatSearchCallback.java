package com.weldalin.mzcz.friend.search;

import com.weldalin.mzcz.utils.async.Callback;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天搜索回调
 */
class ChatSearchCallback implements TIMValueCallBack<List<TIMMessage>> {
    final SearchAllPresenter presenter;
    final Callback callback;

    ChatSearchCallback(SearchAllPresenter presenter, Callback callback) {
        this.presenter = presenter;
        this.callback = callback;
    }

    @Override
    public void onSuccess(List<TIMMessage> timMessages) {
        callback.onSuccess(timMessages);
    }

    @Override
    public void onError(int code, String desc) {
        // An SDK error is passed on as success with an empty list, so this conversation yields no results.
        callback.onSuccess(new ArrayList<TIMMessage>());
    }
}
