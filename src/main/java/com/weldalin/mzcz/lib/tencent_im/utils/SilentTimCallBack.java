/*
 * A TIMCallBack whose error and success handlers both do nothing, for calls whose outcome is
 * ignored.
 */
package com.weldalin.mzcz.lib.tencent_im.utils;

import com.tencent.imsdk.TIMCallBack;

/**
 * 忽略回调结果
 */

public class SilentTimCallBack implements TIMCallBack {
    @Override
    public void onError(int i, String s) {

    }

    @Override
    public void onSuccess() {

    }
}
