/*
 * Handles vivo push callbacks. The registration id is only logged here. A notification click sets
 * the SP_IM_PUSH_JUMP_CONVERSATIONS flag.
 */
package com.weldalin.mzcz.lib.push.vivo;

import android.content.Context;

import com.weldalin.mzcz.storage.MMKVHelper;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;
import com.vivo.push.model.UPSNotificationMessage;

import common.helper.app.util.Logger;

/**
 * 处理跳转
 */
public class VIVOPushMessageReceiver extends OpenClientPushMessageReceiver {

    @Override
    public void onReceiveRegId(Context context, String s) {
        // The id is only written to the log and never reaches ThirdPushTokenManager.
        Logger.info("onReceiveRegId = " + s);
    }

    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage uPSNotificationMessage) {
        Logger.info("onNotificationMessageClicked");
        MMKVHelper.put("SP_IM_PUSH_JUMP_CONVERSATIONS", true);
    }
}
