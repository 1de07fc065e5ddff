/*
 * Input filter that keeps an insertion only when every character is an ASCII letter, digit or
 * underscore. Otherwise, including for an empty source, it returns "" so the insertion is dropped.
 */
package com.weldalin.mzcz.utils.filter;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Describe : 字母、数字和下划线
 */
public class AlnumUnderscoreFilter implements InputFilter {
    public static final String ALNUM_UNDERSCORE_PATTERN = "[a-zA-Z0-9_]+";

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (source.length() > 0 && source.toString().matches(ALNUM_UNDERSCORE_PATTERN)) {
            return null;
        } else {
            return "";
        }
    }
}
