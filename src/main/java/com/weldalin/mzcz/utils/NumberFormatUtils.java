/*
 * Turns counts and amounts into short display strings, formatted with Locale.CHINA. Values of
 * 10000 and up are divided by 10000 and shown with one decimal and a suffix; smaller values are
 * shown whole or as thousands. addThousandsSeparators inserts commas every three digits from the
 * right and leaves a minus sign in front.
 */
package com.weldalin.mzcz.utils;

import java.util.Locale;

/**
 * 数字格式工具类
 */

public class NumberFormatUtils {
    /**
     * 数字加单位
     */
    public static String formatWithUnit(long number, String unit) {
        if (number < 10000)
            return String.format(Locale.CHINA, "%s", number);
        else {
            // Float division with one decimal after rounding, so 15300 gives "1.5" followed by
            // unit, and 9999 is still shown whole.
            return String.format(Locale.CHINA, "%.1f%s", number / 10000f, unit);
        }
    }

    /**
     * 数字转化成万
     */
    public static String formatWan(long num) {
        if (num < 10000) {
            return String.format(Locale.CHINA, "%s", num);
        } else {
            return String.format(Locale.CHINA, "%.1fw", num / 10000f);
        }
    }

    /**
     * 数字转化成千或万
     */
    public static String formatKOrW(int num) {
        if (num < 10000) {
            // Everything below 10000 is shown in thousands, including small values: 500 gives
            // "0.5k".
            return String.format(Locale.CHINA, "%.1fk", num / 1000f);
        } else {
            return String.format(Locale.CHINA, "%.1fw", num / 10000f);
        }
    }

    /**
     * 数字转化成千或万
     */
    public static String formatCompact(int num) {
        // 999 gives "999", 1500 gives "1.5k", and 25000 gives "2.5w".
        if (num < 1000) {
            return String.format(Locale.CHINA, "%s", num);
        }
        if (num < 10000) {
            return String.format(Locale.CHINA, "%.1fk", num / 1000f);
        }
        else {
            return String.format(Locale.CHINA, "%.1fw", num / 10000f);
        }
    }

    /**
     * 金额转化为千分位
     */
    public static String addThousandsSeparators(long money) {
        StringBuilder sb = new StringBuilder(String.valueOf(money));
        // start skips a leading minus sign so commas are counted over digits only.
        int start = money < 0 ? 1 : 0;
        int length = sb.length() - start;
        for (int i = 1; i <= length; i++) {
            // Commas go in from the right, and each later insert lands to the left of the earlier
            // ones, so earlier positions stay valid: 1234567 becomes "1234,567" and then
            // "1,234,567". The length > i test prevents a leading comma, so 123456 becomes
            // "123,456".
            if ((i % 3) == 0 && length > i) {
                sb.insert(start + length - i, ",");
            }
        }
        return sb.toString();
    }
}
