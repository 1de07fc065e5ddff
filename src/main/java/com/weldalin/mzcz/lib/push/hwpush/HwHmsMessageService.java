/*
 * A push messaging service: incoming messages are only logged, and each new token is handed to the
 * shared ThirdPushTokenManager.
 */
package com.weldalin.mzcz.lib.push.hwpush;

import android.util.Log;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;
import com.weldalin.mzcz.lib.push.ThirdPushTokenManager;

/**
 * 处理华为消息的Service
 */
public class HwHmsMessageService extends HmsMessageService {
    private static final String TAG = "HwHmsMessageService";

    @Override
    public void onMessageReceived(RemoteMessage message) {
        // getData() is a string, so the length check skips logging when the payload is empty.
        if (message.getData().length() > 0) {
            Log.d(TAG, "Message data payload: " + message.getData());
        }

        // getNotification() returns null for messages without a notification part, so this guard
        // protects the getBody() call.
        if (message.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + message.getNotification().getBody());
        }
    }

    @Override
    public void onNewToken(String token) {
        // The base class handling runs first, and only then is the token stored.
        super.onNewToken(token);
        ThirdPushTokenManager.getInstance().setPushToken(token);
    }
}
