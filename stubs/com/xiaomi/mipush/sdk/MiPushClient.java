/* Stand-in for Xiaomi MiPush (com.xiaomi.mipush.sdk), which is not served and needs Xiaomi's push service on a Xiaomi
 * device: nothing registers and no message arrives. */
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    /** No Xiaomi push service here: nothing registers. */
    public static void registerPush(Context context, String appId, String appKey) {
    }

    /** The registration id; none without the push service. */
    public static String getRegId(Context context) {
        return null;
    }

    /** Throws unless the app declares a receiver for pushed messages, as registering needs one. */
    public static void checkManifest(Context context) {
        android.content.Intent intent = new android.content.Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").setPackage(context.getPackageName());
        if (context.getPackageManager().queryBroadcastReceivers(intent, 0).isEmpty()) {
            throw new IllegalArgumentException("no receiver for com.xiaomi.mipush.RECEIVE_MESSAGE in the manifest");
        }
    }
}
