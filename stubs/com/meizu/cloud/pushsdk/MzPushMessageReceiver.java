/* Stand-in for Meizu Push (com.meizu.cloud.pushsdk), which is not served and needs Meizu's push service on a Meizu
 * device: registering gives no push id; a MESSAGE broadcast with method "notification_click" (extras "content",
 * "selfDefineContentString") is a tap on a notification, handed to the receiver as the SDK would. */
package com.meizu.cloud.pushsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

public abstract class MzPushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.meizu.flyme.push.intent.MESSAGE".equals(intent.getAction()) && "notification_click".equals(intent.getStringExtra("method"))) {
            MzPushMessage message = new MzPushMessage();
            message.setContent(intent.getStringExtra("content"));
            message.setSelfDefineContentString(intent.getStringExtra("selfDefineContentString"));
            onNotificationClicked(context, message);
        }
    }

    public void onNotificationArrived(Context context, MzPushMessage message) {
    }

    public void onNotificationClicked(Context context, MzPushMessage message) {
    }

    public void onNotificationDeleted(Context context, MzPushMessage message) {
    }

    public void onRegisterStatus(Context context, RegisterStatus registerStatus) {
    }

    public void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus) {
    }

    public void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus) {
    }

    public void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus) {
    }

    public void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus) {
    }
}
