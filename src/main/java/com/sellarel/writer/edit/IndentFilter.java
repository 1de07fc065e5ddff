/*
 * Rewrites text entering a WriterEditText, reading the editor's switches on each call. A typed
 * newline can be doubled and followed by two U+3000 indent characters, and a space typed after a
 * space can be dropped. Text inserted at position 0 gets the indent. It acts only on pure
 * insertions while the editor is enabled and recording undo history, so undo, redo and setText
 * replays pass through unchanged.
 */
package com.sellarel.writer.edit;

import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

public class IndentFilter implements InputFilter {
    private WriterEditText editText;

    public IndentFilter(WriterEditText editText) {
        this.editText = editText;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (editText.isEnabled() && editText.isRecordingHistory() && dstart == dend) {
            String res = null;
            if (source.length() == 1) {
                char in = source.charAt(0);
                // Example: with double-line and indent both on, one typed newline becomes "\n\n"
                // followed by two U+3000 characters.
                if (in == '\n') {
                    if (editText.isDoubleLine())
                        res = "\n\n";
                    if (editText.isIndent())
                        res = (res == null ? "\n" : res) + "\u3000\u3000";
                } else if (in == ' ' && editText.isTrimBlank()) {
                    if (dstart - 1 > -1 && dest.charAt(dstart - 1) == ' ')
                        res = "";
                }
            }
            //行首
            if (dstart == 0 && editText.isIndent()) {
                res = "\u3000\u3000" + source;
                if (source instanceof Spanned) {
                    SpannableString sp = new SpannableString(res);
                    try {
                        // 跳过前面插入的两个缩进字符
                        TextUtils.copySpansFrom((Spanned) source, start, end, Object.class,
                                sp, 2);
                    } catch (Exception e) {
                        //ignore
                    }
                    return sp;
                }
            }
            // A null result tells the framework to keep the source as typed.
            return res;
        }
        return null;
    }

}
