/*
 * A generic TIMValueCallBack that discards the error code, the description and any success value
 * it receives.
 */
package com.weldalin.mzcz.lib.tencent_im.utils;

import com.tencent.imsdk.TIMValueCallBack;

/**
 * 忽略回调结果
 */
public class SilentTimValueCallBack<T> implements TIMValueCallBack<T> {
    @Override
    public void onError(int code, String desc) {
    
    }
    
    @Override
    public void onSuccess(T t) {
    
    }
}
