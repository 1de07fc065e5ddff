/* Stand-in for Tencent X5 WebView (com.tencent.smtt), which is not served and downloads its core from Tencent: it hands
 * on to android.webkit.WebView, as X5 itself does when its core is missing. */
package com.tencent.smtt.sdk;

import android.content.Context;

/** X5 set-up: the X5 core cannot be had here, so the system WebView serves (the callback is told so). */
public class QbSdk {
    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }
}
