/*
 * Adapts the result of an IM message send to a generic Callback. Success reports null, and an
 * error code becomes an Exception whose message comes from TimUtils.
 */
package com.weldalin.mzcz.post.presenter;

import com.weldalin.mzcz.lib.tencent_im.utils.SilentTimValueCallBack;
import com.weldalin.mzcz.lib.tencent_im.utils.TimUtils;
import com.weldalin.mzcz.utils.async.Callback;
import com.tencent.imsdk.TIMMessage;

class SendMessageCallback extends SilentTimValueCallBack<TIMMessage> {

    final ShareToImPresenter presenter;
    final Callback callback;

    SendMessageCallback(ShareToImPresenter presenter, Callback callback) {
        this.presenter = presenter;
        this.callback = callback;
    }

    @Override
    public void onSuccess(TIMMessage timMessage) {
        callback.onSuccess(null);
    }

    @Override
    public void onError(int code, String desc) {
        // The desc text from the SDK is not used; only the code picks the message.
        callback.onError(new Exception(TimUtils.getErrorMessage(code)));
    }
}
