/* Stand-in for Meizu Push (com.meizu.cloud.pushsdk), which is not served and needs Meizu's push service on a Meizu
 * device: registering gives no push id. */
package com.meizu.cloud.pushsdk;

import android.content.Context;

public class PushManager {
    /** No Meizu push service here: nothing registers. */
    public static void register(Context context, String appId, String appKey) {
    }
}
