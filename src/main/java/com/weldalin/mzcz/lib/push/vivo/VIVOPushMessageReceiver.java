package com.weldalin.mzcz.lib.push.vivo;

import android.content.Context;

import com.weldalin.mzcz.storage.MMKVHelper;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;
import com.vivo.push.z.c_2;

import common.helper.app.util.Logger;

/**
 * 处理跳转
 */
public class VIVOPushMessageReceiver extends OpenClientPushMessageReceiver {

    @Override
    public void a(Context context, String s) {
        Logger.info("onReceiveRegId = " + s);
    }

    @Override
    public void b(Context context, c_2 uPSNotificationMessage) {
        Logger.info("onNotificationMessageClicked");
        // A click only sets the shared jump flag. Unlike the Meizu and Xiaomi receivers, no
        // activity is started here.
        MMKVHelper.put("SP_IM_PUSH_JUMP_CONVERSATIONS", true);
    }
}
