/*
 * Adapts the IM SDK's send callback for a link message to the app's async Callback. Success
 * reports a null result, and failure reports an Exception whose text comes from the error code.
 */
package com.weldalin.mzcz.widget.dialog;

import com.weldalin.mzcz.lib.tencent_im.utils.SilentTimValueCallBack;
import com.weldalin.mzcz.lib.tencent_im.utils.TimUtils;
import com.weldalin.mzcz.utils.async.Callback;
import com.tencent.imsdk.TIMMessage;

class ChatLinkSendCallback extends SilentTimValueCallBack<TIMMessage> {

    final Object owner;
    final Callback callback;

    ChatLinkSendCallback(Object owner, Callback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onSuccess(TIMMessage timMessage) {
        callback.onSuccess(null);
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        // Only errorCode is used, mapped through TimUtils; the errorMsg argument is not forwarded.
        callback.onError(new Exception(TimUtils.getErrorMessage(errorCode)));
    }
}
