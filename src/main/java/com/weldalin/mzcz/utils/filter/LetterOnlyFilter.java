/*
 * Input filter that keeps an insertion only when every character is an ASCII letter or a CJK
 * character in U+4E00–U+9FA5. Digits and punctuation cause it to return "".
 */
package com.weldalin.mzcz.utils.filter;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Describe : 汉字和字母
 */
public class LetterOnlyFilter implements InputFilter {
    private static final String LETTER_PATTERN = "[a-zA-Z\\u4E00-\\u9FA5]+";

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (source.length() > 0 && source.toString().matches(LETTER_PATTERN)) {
            return null;
        } else {
            return "";
        }
    }
}
