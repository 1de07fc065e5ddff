/*
 * Adapts the IM SDK's message-list callback to the app Callback that SpellingRoom's blocking fetch
 * waits on. Success passes the raw list through. Failure wraps TimUtils.getErrorMessage(code) in
 * an Exception and ignores the SDK's description text.
 */
package com.weldalin.mzcz.lib.spelling.core;

import com.weldalin.mzcz.lib.tencent_im.utils.TimUtils;
import com.weldalin.mzcz.utils.async.Callback;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.List;

class FetchMessagesCallBack implements TIMValueCallBack<List<TIMMessage>> {

    final SpellingRoom room;
    final Callback callback;

    FetchMessagesCallBack(SpellingRoom room, Callback callback) {
        this.room = room;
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
