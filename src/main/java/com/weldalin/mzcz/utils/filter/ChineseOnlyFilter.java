/*
 * Input filter that keeps an insertion only when every character lies in U+3400–U+9FBF. Any other
 * character rejects the whole insertion, because the full source must match.
 */
package com.weldalin.mzcz.utils.filter;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Describe : 汉字过滤器
 */
public class ChineseOnlyFilter implements InputFilter {
    private static final String CHINESE_PATTERN = "[\\u3400-\\u9FBF]+";
    
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (source.length() > 0 && source.toString().matches(CHINESE_PATTERN)) {
            return null;
        } else {
            return "";
        }
    }
}
