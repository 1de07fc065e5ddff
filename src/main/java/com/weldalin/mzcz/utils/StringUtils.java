/*
 * Converts boxed values and booleans to strings; null boxed values become "null".
 */
package com.weldalin.mzcz.utils;

/**
 *  将各类型转换为字符串
 */

public class StringUtils {
    public static String integerToString(Integer i) {
        return String.valueOf(i);
    }

    public static String longToString(Long v) {
        return String.valueOf(v);
    }

    public static String booleanToFlag(Boolean flag) {
        // A null flag throws NullPointerException on unboxing.
        return flag ? FLAG_TRUE : FLAG_FALSE;
    }

    public static String likePattern(String str) {
        // Wraps the text in percent signs, so "ab" gives "%ab%" and null gives "%null%".
        return "%" + nullToText(str) + "%";
    }

    public static String nullToText(String str) {
        return str == null ? "null" : str;
    }

    private static final String FLAG_TRUE = "1";
    private static final String FLAG_FALSE = "0";

}
