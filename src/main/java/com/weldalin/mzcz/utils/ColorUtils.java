/*
 * Small color helpers: parsing a color string with a fallback, and generating a random opaque
 * color.
 */
package com.weldalin.mzcz.utils;

import android.annotation.SuppressLint;
import android.graphics.Color;

import java.util.Random;

public class ColorUtils {
    /**
     * 解析颜色失败时显示 def
     * @param color #434344
     */
    public static Integer parseColorOrDefault(String color, Integer def){
        // Any exception from parsing, such as a malformed string, yields def instead.
        try {
            return Color.parseColor(color);
        } catch (Exception e) {
            return def;
        }
    }

    /**
     * 随机色
     */
    @SuppressLint("NewApi")
    public static int randomColor() {
        Random rand = new Random();
        return Color.argb(255, rand.nextInt(256), rand.nextInt(256), rand.nextInt(256));
    }
}
