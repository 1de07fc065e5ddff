/*
 * Input filter that accepts letters, digits, underscores and CJK characters in U+4E00–U+9FA5, and
 * refuses a digits-only insertion into an empty field.
 */
package com.weldalin.mzcz.utils.filter;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Describe : 汉字、字母、数字和下划线(内容为空时禁止输入纯数字)
 */
public class AlnumChineseUnderscoreFilter implements InputFilter {
    private static final String ALNUM_CHINESE_UNDERSCORE_PATTERN = "[a-zA-Z0-9\\u4E00-\\u9FA5_]+";

    /**
     * Scans from the end with Character.isDigit, so any Unicode decimal digit counts.
     */
    private static boolean isAllDigits(String string) {
        int length = string.length();
        while (--length >= 0) {
            if (!Character.isDigit(string.charAt(length))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Returning null keeps the inserted source and "" discards it. Example: in an empty field
        // a typed "7" is rejected, but after "a" a "7" is accepted.
        if (source.length() > 0) {
            if (dest.length() == 0 && isAllDigits(source.toString())) {
                return "";
            }

            // The whole source must match, so one disallowed character rejects the whole
            // insertion.
            if (source.toString().matches(ALNUM_CHINESE_UNDERSCORE_PATTERN)) {
                return null;
            } else {
                return "";
            }
        } else {
            return "";
        }
    }
}
