/* Stand-in for Xiaomi MiPush (com.xiaomi.mipush.sdk), which is not served and needs Xiaomi's push service on a Xiaomi
 * device: nothing registers and no message arrives from outside; a RECEIVE_MESSAGE broadcast with a notified message
 * (extra "key_message") is a tap on its notification, handed to the receiver as the SDK would. */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Object message = intent.getSerializableExtra("key_message");
        if ("com.xiaomi.mipush.RECEIVE_MESSAGE".equals(intent.getAction()) && message instanceof MiPushMessage
                && ((MiPushMessage) message).isNotified()) {
            onNotificationMessageClicked(context, (MiPushMessage) message);
        }
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
