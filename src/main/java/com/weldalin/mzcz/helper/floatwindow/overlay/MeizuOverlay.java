/*
 * Uses the shared OverlayOps check. The request starts an action intent that carries this app's
 * package name in the packageName extra, and falls back to the app details settings screen.
 */
package com.weldalin.mzcz.helper.floatwindow.overlay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * The overlay permission on Flyme (Meizu).
 */
public class MeizuOverlay {

    public static boolean checkPermission(Context context) {
        return OverlayOps.check(context);
    }

    public static void applyPermission(Activity activity, int requestCode) {
        OverlayOps.open(activity, new Intent("com.meizu.safe.security.SHOW_APPSEC").putExtra("packageName", activity.getPackageName()), requestCode);
    }
}
