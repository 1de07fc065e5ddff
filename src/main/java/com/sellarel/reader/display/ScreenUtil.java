/*
 * Caches the display metrics once, so the static helpers can report screen size and convert dp and
 * sp to pixels; every getter reads that cached object, so init must run first.
 */
package com.sellarel.reader.display;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Screen size and dp/sp conversions for the reader. ReaderView calls init before anything else
 * converts a size.
 */
public class ScreenUtil {
    private static DisplayMetrics metrics;

    public static void init(Context context) {
        metrics = context.getResources().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return metrics.widthPixels;
    }

    public static int getScreenHeight() {
        return metrics.heightPixels;
    }

    public static float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }

    public static int dpToPxInt(float dp) {
        // Rounds to the nearest pixel: at density 1.5, 5dp is 7.5px, which becomes 8.
        return Math.round(dpToPx(dp));
    }

    public static float spToPx(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics);
    }
}
