/*
 * Maps a color name to the app color resource named write_color_ plus that name, falling back to
 * black.
 */
package com.weldalin.mzcz.utils;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.weldalin.mzcz.R;

/**
 * 随笔颜色工具
 *
 * 规则 write_color_[colorName]
 */

public class WriteColorUtils {

    public static int getWriteColor(Context context, String colorName) {
        try {
            // getIdentifier returns 0 for an unknown name, such as "teal" when there is no
            // write_color_teal, and getColor on 0 throws, so the catch supplies write_color_black.
            int colorId = context.getResources().getIdentifier("write_color_" + colorName, "color", context.getPackageName());
            return ContextCompat.getColor(context, colorId);
        } catch (Exception e) {
            return ContextCompat.getColor(context, R.color.write_color_black);
        }
    }
}
