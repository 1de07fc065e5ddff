/*
 * Receives JPush wake-up callbacks and only logs the wake type it is given; nothing else reacts to
 * them.
 */
package com.weldalin.mzcz.lib.push;

import cn.jpush.android.service.WakedResultReceiver;

import common.helper.app.util.Logger;

/**
 * 推送唤醒接收
 */

public class PushWakeReceiver extends WakedResultReceiver {
    private static final String TAG = "PushWakeReceiver";
    
    @Override
    public void onWake(int wakeType) {
        Logger.debug(TAG, "应用被拉起 WakeType:" + wakeType);
    }
}
