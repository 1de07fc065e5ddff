/* Stand-in for OPPO / ColorOS Push (com.coloros.mcssdk), which is not served and needs OPPO's push service on an OPPO
 * device: registering answers with a failure code. */
package com.coloros.mcssdk;

import android.content.Context;

import com.coloros.mcssdk.callback.PushCallback;

public class PushManager {
    /** OPPO's "push service not available" code. */
    public static final int ERROR_SERVICE_NOT_AVAILABLE = -2;

    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public static boolean isSupportPush(Context context) {
        return false;
    }

    public void register(Context context, String appKey, String appSecret, PushCallback callback) {
        if (callback != null) callback.onRegister(ERROR_SERVICE_NOT_AVAILABLE, null);
    }
}
