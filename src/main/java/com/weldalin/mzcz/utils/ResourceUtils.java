/*
 * Looks up colours, strings and drawables by resource id against the application context, so
 * callers need no Context of their own.
 */
package com.weldalin.mzcz.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * Resources of the application context (the one the framework's app delegate holds).
 */
public class ResourceUtils {

    /**
     * The context is fetched on every call, not cached.
     */
    private static Context context() {
        return com.sellarel.fdroid.mvp.AppDelegate.getApplication();
    }

    public static int getColor(int colorRes) {
        // The colour is resolved with the application's theme, not an activity's.
        return ContextCompat.getColor(context(), colorRes);
    }

    public static String getString(int stringRes) {
        return context().getString(stringRes);
    }

    public static Drawable getDrawable(int drawableRes) {
        return ContextCompat.getDrawable(context(), drawableRes);
    }
}
