/*
 * Uses the shared OverlayOps check. The request opens the system-manager activity named below, or
 * the app details settings screen when that activity cannot be started.
 */
package com.weldalin.mzcz.helper.floatwindow.overlay;

import android.app.Activity;
import android.content.Context;

/**
 * The overlay permission on EMUI (Huawei).
 */
public class HuaweiOverlay {

    public static boolean checkPermission(Context context) {
        return OverlayOps.check(context);
    }

    public static void applyPermission(Activity activity, int requestCode) {
        OverlayOps.open(activity, OverlayOps.component("com.huawei.systemmanager", "com.huawei.systemmanager.addviewmonitor.AddViewMonitorActivity"), requestCode);
    }
}
