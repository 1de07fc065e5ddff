package com.weldalin.mzcz.utils;

import java.util.regex.Pattern;

/**
 * E-mail address checks.
 */
public class EmailUtils {
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

    /** name@domain.tld, no spaces; null is not an address. */
    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text).matches();
    }
}
