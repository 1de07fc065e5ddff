/*
 * Input filter that keeps an insertion only if every character is an ASCII letter or digit. It
 * returns null to accept and "" to drop the insertion, and an empty source also gets "".
 */
package com.weldalin.mzcz.utils.filter;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Describe : 字母和数字
 */
public class AlnumOnlyFilter implements InputFilter {
    private static final String ALNUM_PATTERN = "[a-zA-Z0-9]+";

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (source.length() > 0 && source.toString().matches(ALNUM_PATTERN)) {
            return null;
        } else {
            return "";
        }
    }
}
