/*
 * Reads the system status bar height in pixels for the given context.
 */
package com.sellarel.topsnackbar;

import android.content.Context;
import android.content.res.Resources;

/**
 * Height of the system status bar.
 */
public class StatusBarUtils {

    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        // When the resource is missing, it falls back to 24dp: density 3 gives 72px.
        return id > 0 ? res.getDimensionPixelSize(id) : Math.round(24 * res.getDisplayMetrics().density);
    }
}
