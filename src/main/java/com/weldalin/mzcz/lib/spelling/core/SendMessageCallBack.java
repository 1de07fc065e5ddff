/*
 * Adapts the IM SDK's send callback to the app Callback, so SpellingRoom.sendMessage can return
 * the sent TIMMessage or throw. On failure only the SDK description becomes the exception message,
 * and the numeric code is dropped.
 */
package com.weldalin.mzcz.lib.spelling.core;

import com.weldalin.mzcz.utils.async.Callback;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;

class SendMessageCallBack implements TIMValueCallBack<TIMMessage> {

    final SpellingRoom room;
    final Callback callback;

    SendMessageCallBack(SpellingRoom room, Callback callback) {
        this.room = room;
        this.callback = callback;
    }

    @Override
    public void onSuccess(TIMMessage timMessage) {
        callback.onSuccess(timMessage);
    }

    @Override
    public void onError(int code, String desc) {
        callback.onError(new Exception(desc));
    }
}
