/*
 * Adapts the SDK login callback to a generic Callback: IMLoginManager state is updated first, then
 * the callback completes, so a waiting caller resumes with the state already set.
 */
package com.weldalin.mzcz.h.k.im;

import com.weldalin.mzcz.utils.async.Callback;
import com.tencent.imsdk.TIMCallBack;

class LoginCallback implements TIMCallBack {
    final IMLoginManager manager;
    final Callback callback;
    
    LoginCallback(IMLoginManager manager, Callback callback) {
        this.manager = manager;
        this.callback = callback;
    }
    
    @Override
    public void onError(int errorCode, String errorMsg) {
        manager.onLoginFailed();
        callback.onError(new Exception(errorMsg));
    }
    
    @Override
    public void onSuccess() {
        manager.onLoginSucceeded();
        callback.onSuccess(null);
    }
}
