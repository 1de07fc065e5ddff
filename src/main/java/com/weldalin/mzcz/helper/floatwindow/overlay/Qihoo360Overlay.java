/*
 * Checks through OverlayOps. The request opens a named activity of the com.android.settings
 * package, or the app details screen if starting it throws.
 */
package com.weldalin.mzcz.helper.floatwindow.overlay;

import android.app.Activity;
import android.content.Context;

/**
 * The overlay permission on 360 OS.
 */
public class Qihoo360Overlay {

    public static boolean checkPermission(Context context) {
        return OverlayOps.check(context);
    }

    public static void applyPermission(Activity activity, int requestCode) {
        OverlayOps.open(activity, OverlayOps.component("com.android.settings", "com.android.settings.Settings$OverlaySettingsActivity"), requestCode);
    }
}
