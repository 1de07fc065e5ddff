/*
 * Strips only leading and trailing CR and LF characters, keeping spaces and tabs. It returns the
 * same instance when nothing is removed, so "\r\nab\n" becomes "ab".
 */
package com.weldalin.mzcz.chapter;

public class TextUtils2 {
    public static String trimNewlines(String string) {
        int len = string.length();
        int st = 0;

        /* Skip leading line breaks. */
        while ((st < len) && ((string.charAt(st) == '\n') ||
                (string.charAt(st) == '\r'))) {
            st++;
        }

        /* Skip trailing line breaks. */
        while ((st < len) && ((string.charAt(len - 1) == '\n') ||
                (string.charAt(len - 1) == '\r'))) {
            len--;
        }
        return ((st > 0) || (len < string.length())) ? string.substring(st, len) : string;
    }
}
