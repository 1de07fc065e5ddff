/*
 * Caches screen size and common dp sizes in px in static fields, and converts dp or sp to px with
 * the current metrics. The static block fills everything from system resources; init replaces it
 * with the given context's resources. All conversions read the shared metrics field, so each field
 * keeps the value from the last update call.
 */
package com.weldalin.mzcz.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Screen size and dp/sp to px conversion. The fields are filled from the system metrics when the
 * class loads and again from the application's metrics by {@link #init(Context)}.
 */
public class DisplayUtils {
    /**
     * Set at declaration so that dpToPx works during class loading, before the static block or
     * init runs.
     */
    private static DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
    private static int statusBarHeight;

    public static int screenWidth, screenHeight;
    /**
     * Pixel sizes of the named dp values, for example dp5 = 15 at density 3.
     */
    public static int dp1, dp2, dp3, dp4, dp5, dp6, dp7, dp10, dp12, dp13, dp15, dp20, dp30;
    public static int borderWidth, cornerRadius, cardCornerRadius, dialogCornerRadius, tagCornerRadius;
    public static int horizontalPadding, verticalPadding, horizontalSpacing, verticalSpacing, scrollOffset;
    /** Room kept above content scrolled to the top: status bar plus title bar. */
    public static int topMargin;

    static {
        update(Resources.getSystem());
    }

    /**
     * Fields read before this call hold values from system resources; the getters return cached
     * values that change only when update runs again.
     */
    public static void init(Context context) {
        update(context.getResources());
    }

    private static void update(Resources res) {
        // Must be assigned first, because every dpToPx call below reads it.
        metrics = res.getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        // Falls back to 24 dp when the platform exposes no status_bar_height dimen.
        statusBarHeight = id > 0 ? res.getDimensionPixelSize(id) : dpToPx(24);
        dp1 = dpToPx(1); dp2 = dpToPx(2); dp3 = dpToPx(3); dp4 = dpToPx(4); dp5 = dpToPx(5);
        dp6 = dpToPx(6); dp7 = dpToPx(7); dp10 = dpToPx(10); dp12 = dpToPx(12); dp13 = dpToPx(13);
        dp15 = dpToPx(15); dp20 = dpToPx(20); dp30 = dpToPx(30);
        borderWidth = dp1;
        cornerRadius = dp5;
        cardCornerRadius = dp6;
        dialogCornerRadius = dp10;
        tagCornerRadius = dp3;
        horizontalPadding = dp10;
        verticalPadding = dp5;
        horizontalSpacing = dp10;
        verticalSpacing = dp5;
        scrollOffset = dp30;
        // Example: a 72 px status bar at density 3 gives 72 + 144 = 216 px.
        topMargin = statusBarHeight + dpToPx(48);
    }

    public static int dpToPx(float dp) {
        // Rounds to the nearest pixel: 1 dp at density 2.75 is 2.75, which gives 3.
        return Math.round(dp * metrics.density);
    }

    public static int dp2px(float dp) {
        return dpToPx(dp);
    }

    public static int dp(float dp) {
        return dpToPx(dp);
    }

    public static int pxToDp(float px) {
        return Math.round(px / metrics.density);
    }

    public static int spToPx(float sp) {
        // scaledDensity includes the user's font scale, so sp sizes grow with the system text size
        // setting.
        return Math.round(sp * metrics.scaledDensity);
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    public static int getStatusBarHeight() {
        return statusBarHeight;
    }

    /**
     * The flag holds only while this activity's window is shown.
     */
    public static void setKeepScreenOn(Activity activity, boolean keepOn) {
        if (keepOn) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
