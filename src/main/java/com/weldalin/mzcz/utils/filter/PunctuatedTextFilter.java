/*
 * Input filter that accepts letters, digits, CJK characters, whitespace and a small set of Chinese
 * and English punctuation. Any other character rejects the whole insertion.
 */
package com.weldalin.mzcz.utils.filter;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Describe : 汉字/字母/数字/部分中英文标点/空白字符
 */
public class PunctuatedTextFilter implements InputFilter {
    private static final String PUNCTUATED_PATTERN = "[a-zA-Z0-9\\u3400-\\u9FBF.，,？：！“()（）\\-\\s]+";

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (source.length() > 0 && source.toString().matches(PUNCTUATED_PATTERN)) {
            return null;
        } else {
            return "";
        }
    }
}
