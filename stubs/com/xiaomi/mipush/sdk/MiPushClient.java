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
}
