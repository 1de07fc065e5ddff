/* Stand-in for vivo Push (com.vivo.push), which is not served and needs vivo's push service on a vivo device: turning
 * push on answers with a failure state and there is no reg id; a RECEIVE broadcast with method "notification_click" is
 * a tap on a notification: the receiver is told and the app opened, as vivo's push does. */
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.model.UPSNotificationMessage;

public abstract class OpenClientPushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.vivo.pushclient.action.RECEIVE".equals(intent.getAction()) && "notification_click".equals(intent.getStringExtra("method"))) {
            onNotificationMessageClicked(context, new UPSNotificationMessage());
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (launch != null) context.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    public void onReceiveRegId(Context context, String regId) {
    }

    public void onNotificationMessageClicked(Context context, UPSNotificationMessage message) {
    }
}
