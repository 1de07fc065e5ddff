/*
 * Input filter that turns a typed newline into a newline followed by two full-width spaces, so
 * each new paragraph starts indented.
 */
package com.weldalin.mzcz.utils.filter;

import android.text.InputFilter;
import android.text.Spanned;

/**
 *  简体中文写作换段
 * */
public class NewlineIndentFilter implements InputFilter {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Only a single typed character with no selection is handled. Pastes and replacements pass
        // through unchanged.
        if (dstart != dend || source.length() != 1) {
            return null;
        }

        if (source.charAt(0) ==  '\n') {
            return "\n\u3000\u3000";
        } else {
            return null;
        }
    }
}
