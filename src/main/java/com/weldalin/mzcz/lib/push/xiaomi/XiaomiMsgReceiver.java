/*
 * Receives Xiaomi push callbacks. A notification click sets the shared jump flag and brings the
 * app's launch activity forward. A register command result yields a registration id, which is then
 * handed to ThirdPushTokenManager.
 */
package com.weldalin.mzcz.lib.push.xiaomi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.weldalin.mzcz.storage.MMKVHelper;
import com.weldalin.mzcz.lib.push.ThirdPushTokenManager;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

import common.helper.app.util.Logger;

public class XiaomiMsgReceiver extends PushMessageReceiver {
    private static final String TAG = "XiaomiMsgReceiver";
    /**
     * Updated only by a successful register command; any other result leaves it as it was.
     */
    private String regId;

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        Logger.info("onNotificationMessageClicked:" + message.toString());
        MMKVHelper.put("SP_IM_PUSH_JUMP_CONVERSATIONS", true);

        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // getLaunchIntentForPackage can return null, and in that case nothing is started.
        if (launchIntent != null) {
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(launchIntent);
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        Log.d(TAG, "onReceiveRegisterResult is called. " + message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // Uses the first command argument, or null when the argument list is null or empty.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        Log.d(TAG, "cmd: " + command + " | arg: " + cmdArg1 + " | result: " + message.getResultCode() + " | reason: " + message.getReason());
        // The result code must be exactly 0 and the command must be "register". For example,
        // "register" with code 0 and arguments ["abc"] sets regId to "abc".
        if ("register".equals(command) && message.getResultCode() == 0L) {
            regId = cmdArg1;
        }
        Log.d(TAG, "regId: " + regId);
        // This runs on every result, not just successful ones, so a failed command passes on
        // whatever regId already holds, which may be null.
        ThirdPushTokenManager.getInstance().setPushToken(regId);
    }
}
