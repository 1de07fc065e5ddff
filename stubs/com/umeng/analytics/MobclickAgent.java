/* Stand-in for Umeng U-Share / U-App / common (com.umeng), which is not served and needs Umeng's servers and the
 * WeChat, QQ and Weibo apps, none of which are on this device: sign-in and sharing answer "app not installed". */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/** U-App analytics: page visits and reported errors go to the log of this device instead of Umeng's servers. */
public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    public enum PageMode {
        AUTO, MANUAL, LEGACY_AUTO, LEGACY_MANUAL
    }

    private static PageMode pageMode = PageMode.AUTO;

    public static void setPageCollectionMode(PageMode mode) {
        pageMode = mode;
    }

    public static void onResume(Context context) {
        Log.d(TAG, "resume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "pause " + context.getClass().getName());
    }

    public static void reportError(Context context, Throwable error) {
        Log.e(TAG, "reportError", error);
    }
}
