/*
 * Adapts the IM SDK's join-group callback to the app Callback that SpellingRoom.joinRoom waits on.
 */
package com.weldalin.mzcz.lib.spelling.core;

import com.weldalin.mzcz.utils.async.Callback;
import com.tencent.imsdk.TIMCallBack;

class JoinRoomCallBack implements TIMCallBack {

    final SpellingRoom room;
    final Callback callback;

    JoinRoomCallBack(SpellingRoom room, Callback callback) {
        this.room = room;
        this.callback = callback;
    }

    @Override
    public void onError(int code, String desc) {
        // 10013 按成功处理
        if (code == 10013) {
            onSuccess();
        } else {
            // Other codes fail the join, with the SDK description appended to a fixed prefix;
            // success always delivers a null result.
            callback.onError(new Exception("拼字房间无法进入，" + desc));
        }
    }

    @Override
    public void onSuccess() {
        callback.onSuccess(null);
    }
}
