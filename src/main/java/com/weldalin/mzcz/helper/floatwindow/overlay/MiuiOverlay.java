/*
 * Same check as the other ROM helpers. The request sends the permission-editor action with this
 * app's package under extra_pkgname, and falls back to app details settings.
 */
package com.weldalin.mzcz.helper.floatwindow.overlay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * The overlay permission on MIUI.
 */
public class MiuiOverlay {

    public static boolean checkPermission(Context context) {
        return OverlayOps.check(context);
    }

    public static void applyPermission(Activity activity, int requestCode) {
        OverlayOps.open(activity, new Intent("miui.intent.action.APP_PERM_EDITOR").putExtra("extra_pkgname", activity.getPackageName()), requestCode);
    }
}
