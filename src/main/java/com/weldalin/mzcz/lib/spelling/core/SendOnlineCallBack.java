/*
 * Adapts the IM SDK's online-send callback to the app Callback. Unlike SendMessageCallBack, it
 * reports success with null instead of the message, and failure as an Exception carrying only the
 * SDK description.
 */
package com.weldalin.mzcz.lib.spelling.core;

import com.weldalin.mzcz.utils.async.Callback;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;

class SendOnlineCallBack implements TIMValueCallBack<TIMMessage> {

    final SpellingRoom room;
    final Callback callback;

    SendOnlineCallBack(SpellingRoom room, Callback callback) {
        this.room = room;
        this.callback = callback;
    }

    @Override
    public void onSuccess(TIMMessage timMessage) {
        callback.onSuccess(null);
    }

    @Override
    public void onError(int code, String desc) {
        callback.onError(new Exception(desc));
    }
}
