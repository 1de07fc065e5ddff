/*
 * Receives the Meizu push SDK callbacks. A registration result stores its push id as the shared
 * token. A notification click brings the app's launch activity forward and sets the persisted
 * SP_IM_PUSH_JUMP_CONVERSATIONS flag to true, the same key the vivo and Xiaomi receivers write.
 * The remaining callbacks are empty.
 */
package com.weldalin.mzcz.lib.push.meizu;

import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;
import com.weldalin.mzcz.storage.MMKVHelper;
import com.weldalin.mzcz.lib.push.ThirdPushTokenManager;

import common.helper.app.util.Logger;

/**
 * 处理魅族
 */
public class MZPushMsgReceiver extends MzPushMessageReceiver {

    @Override
    public void onNotificationArrived(Context context, MzPushMessage mzPushMessage) {

    }

    @Override
    public void onNotificationClicked(Context context, MzPushMessage mzPushMessage) {
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // CLEAR_TOP makes an existing instance of the launch activity come to the front, and the
        // activities above it are closed.
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(launchIntent);
        // The message content and the self-defined extra are only read so they can be logged
        // below.
        String msg = mzPushMessage.getContent();
        String ext = mzPushMessage.getSelfDefineContentString();

        // The flag is written after the activity has been started, and it uses the same key as the
        // other vendor receivers.
        MMKVHelper.put("SP_IM_PUSH_JUMP_CONVERSATIONS", true);
        Logger.info("onNotificationClicked content: " + msg + "|selfDefined ext: " + ext);
    }

    @Override
    public void onNotificationDeleted(Context context, MzPushMessage mzPushMessage) {

    }

    @Override
    public void onRegisterStatus(Context context, RegisterStatus registerStatus) {
        // The push id from the register status becomes the token, and the status code is not
        // looked at.
        ThirdPushTokenManager.getInstance().setPushToken(registerStatus.getPushId());
    }

    @Override
    public void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus) {

    }

    @Override
    public void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus) {

    }

    @Override
    public void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus) {

    }

    @Override
    public void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus) {

    }
}
