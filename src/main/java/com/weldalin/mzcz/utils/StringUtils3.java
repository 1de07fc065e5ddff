package com.weldalin.mzcz.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/** Checks and conversions of strings and of the small values kept in them. */
public final class StringUtils3 {

    private static final String REGEX_SPECIALS = "\\^$.|?*+()[]{}";

    private StringUtils3() {
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence s) {
        return !isEmpty(s);
    }

    /** True when every string is non-empty. */
    public static boolean allNotEmpty(String... values) {
        for (String value : values) {
            if (isEmpty(value)) {
                return false;
            }
        }
        return true;
    }

    /** Null, empty or only whitespace. */
    public static boolean isBlank(CharSequence s) {
        if (s == null) {
            return true;
        }
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /** Holds something other than whitespace. */
    public static boolean hasText(CharSequence s) {
        return !isBlank(s);
    }

    /** Equal, or both null. */
    public static boolean isEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean isChanged(Object oldValue, Object newValue) {
        return !isEqual(oldValue, newValue);
    }

    /** The string, or "" for null. */
    public static String nullToDefault(String s) {
        return s == null ? "" : s;
    }

    /** At most maxLength characters. */
    public static String truncate(String s, int maxLength) {
        if (s == null) {
            return "";
        }
        return s.length() > maxLength ? s.substring(0, maxLength) : s;
    }

    /** At most maxLength characters, with the suffix added when some were cut. */
    public static String ellipsize(String s, int maxLength, String suffix) {
        if (s == null) {
            return "";
        }
        return s.length() > maxLength ? s.substring(0, maxLength) + suffix : s;
    }

    /** The characters from start to end (exclusive) replaced by the mask, e.g. a phone number. */
    public static String mask(String s, int start, int end, String mask) {
        if (s == null || start < 0 || start >= end || s.length() < end) {
            return nullToDefault(s);
        }
        return s.substring(0, start) + mask + s.substring(end);
    }

    /** The text as a regular expression matching it literally. */
    public static String escapeRegex(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(text.length() + 8);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (REGEX_SPECIALS.indexOf(c) >= 0) {
                sb.append('\\');
            }
            sb.append(c);
        }
        return sb.toString();
    }

    public static int toInt(boolean value) {
        return value ? 1 : 0;
    }

    /** The decimal number in the string, or 0 when there is none. */
    public static int toInt(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static boolean toBoolean(int value) {
        return value != 0;
    }

    /** part as a whole percentage of total, 0 when total is not positive. */
    public static int percent(long part, long total) {
        if (total <= 0) {
            return 0;
        }
        return (int) (part * 100 / total);
    }

    /** The amount with at most two decimals and no trailing zeros: 6.0 gives "6", 6.5 "6.5". */
    public static String formatMoney(float money) {
        BigDecimal value = new BigDecimal(Float.toString(money)).setScale(2, RoundingMode.HALF_UP);
        return value.stripTrailingZeros().toPlainString();
    }
}
