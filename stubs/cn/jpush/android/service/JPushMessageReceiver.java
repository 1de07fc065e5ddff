/* Stand-in for JPush (cn.jpush.android), which is not served and needs Jiguang's push servers: no push arrives from
 * outside; a broadcast with the JPush actions below is handed to the receiver as the SDK would. */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.NotificationMessage;

/** Hands JPush broadcasts to the matching callback. */
public abstract class JPushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(action)) {
            CustomMessage m = new CustomMessage();
            m.title = intent.getStringExtra(JPushInterface.EXTRA_TITLE);
            m.message = intent.getStringExtra(JPushInterface.EXTRA_MESSAGE);
            m.extra = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
            onMessage(context, m);
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(action) || JPushInterface.ACTION_NOTIFICATION_OPENED.equals(action)) {
            NotificationMessage m = new NotificationMessage();
            m.notificationTitle = intent.getStringExtra(JPushInterface.EXTRA_TITLE);
            m.notificationContent = intent.getStringExtra(JPushInterface.EXTRA_ALERT);
            m.notificationExtras = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
            if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(action)) onNotifyMessageOpened(context, m);
            else onNotifyMessageArrived(context, m);
        } else if (JPushInterface.ACTION_REGISTRATION_ID.equals(action)) {
            onRegister(context, intent.getStringExtra(JPushInterface.EXTRA_REGISTRATION_ID));
        }
    }

    public void onMessage(Context context, CustomMessage customMessage) {
    }

    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
    }

    public void onRegister(Context context, String registrationId) {
    }
}
