package com.weldalin.mzcz.utils.filter;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * The filter every writing editor has: control characters other than line breaks and tabs are
 * dropped from typed or pasted text.
 */
public class BaseInputFilter implements InputFilter {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = null;
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            boolean drop = Character.isISOControl(c) && c != '\n' && c != '\t';
            if (drop && kept == null) kept = new StringBuilder(source.subSequence(start, i));
            else if (!drop && kept != null) kept.append(c);
        }
        return kept;
    }
}
