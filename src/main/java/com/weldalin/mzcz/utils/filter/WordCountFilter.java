/*
 * Input filter that caps non-whitespace characters at a Writer's maxCount minus its count and
 * removes emojiPattern matches from each insertion. When an insertion would exceed the budget, it
 * notifies the listener and keeps only the prefix that fits. setTextSilently sets text through the
 * filter with all checks bypassed.
 */
package com.weldalin.mzcz.utils.filter;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import com.weldalin.mzcz.data.bean.doo.Writer;

import java.util.regex.Pattern;

/**
 * 滤除字超出数目
 */
public class WordCountFilter implements InputFilter {
    public interface BeyondWordsListener {
        void onBeyondWords();
    }
    
    /**
     * While true, filter returns null and every insertion passes unchanged.
     */
    private boolean ignoring;
    /**
     * With no writer set there is no limit, and only emoji stripping applies.
     */
    private Writer writer;
    private Pattern whitespacePattern  = Pattern.compile("\\s");
    private Pattern emojiPattern = Pattern.compile("[\\ud83c\\udc00-\\ud83c\\udfff]|[\\ud83d\\udc00-\\ud83d\\udfff]|[\\u2600-\\u27ff]", Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
    private BeyondWordsListener listener;
    
    public WordCountFilter(BeyondWordsListener listener) {
        this.listener = listener;
    }
    
    public void setWriter(Writer writer) {
        this.writer = writer;
    }
    
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (ignoring) return null;
        if (source.length() > 0) {
            if (writer != null) {
                String replace = whitespacePattern.matcher(source).replaceAll("");
                int length = replace.length();
                // remainingCount is zero or negative once count has reached maxCount, and then the
                // whole insertion is dropped.
                int remainingCount = writer.maxCount - writer.count;
                if (length > remainingCount) {
                    if (listener != null) listener.onBeyondWords();
                    // Truncation counts only non-whitespace characters, after emoji stripping.
                    if (remainingCount <= 0) return "";
                    String kept = emojiPattern.matcher(source).replaceAll("");
                    int cut = 0;
                    // Walks kept until remainingCount non-whitespace characters are taken, keeping
                    // any whitespace between them. Example: with remainingCount 2 and source "a b
                    // c", cut stops at 3 and "a b" is returned.
                    for (int counted = 0; cut < kept.length() && counted < remainingCount; cut++) {
                        if (!whitespacePattern.matcher(kept.substring(cut, cut + 1)).matches()) counted++;
                    }
                    return kept.substring(0, cut);
                }
            }
            String replace = emojiPattern.matcher(source).replaceAll("");
            // Returning null when nothing was stripped keeps the original source and its spans.
            return replace.contentEquals(source) ? null : replace;
        } else {
            return null;
        }
    }
    
    public void setTextSilently(EditText editText, CharSequence text) {
        // ignoring is switched back off afterwards, so later typing is filtered again.
        setIgnoring(true);
        editText.setText(text);
        setIgnoring(false);
    }
    
    public void setIgnoring(boolean ignoring) {
        this.ignoring = ignoring;
    }
}
