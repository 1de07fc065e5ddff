package com.weldalin.mzcz.utils;

/**
 * Gender codes as shown: 0 male, 1 female, none unknown.
 */
public class GenderFormatter {

    public static String format(Integer gender) {
        if (gender == null) return "未知";
        return gender == 0 ? "男" : "女";
    }
}
