package com.weldalin.mzcz.widget;

import android.content.Context;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text that is folded to its first showMaxLine lines (ending in "…") when it is longer; 0 shows
 * everything. The listener hears when the text becomes folded or unfolded.
 */
public class FoldTextView extends AppCompatTextView {
    private int showMaxLine;
    private boolean folded;
    private FoldStateListener listener;

    public interface FoldStateListener {
        void onFoldStateChanged(boolean isFolded);
    }

    public FoldTextView(Context context) {
        this(context, null);
    }

    public FoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnFoldStateListener(FoldStateListener listener) {
        this.listener = listener;
    }

    public void setShowMaxLine(int showMaxLine) {
        this.showMaxLine = showMaxLine;
        apply();
    }

    /** Back to the unfolded start state, as for a recycled row. */
    public void reset() {
        showMaxLine = 0;
        apply();
    }

    public boolean isFolded() {
        return folded;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        post(this::apply);
    }

    private void apply() {
        Layout layout = getLayout();
        int lines = getLineCount();
        boolean fold = showMaxLine > 0 && (lines > showMaxLine
                || (folded && layout != null && lines == showMaxLine
                        && layout.getEllipsisCount(lines - 1) > 0));
        setMaxLines(fold ? showMaxLine : Integer.MAX_VALUE);
        setEllipsize(fold ? TextUtils.TruncateAt.END : null);
        if (fold != folded) {
            folded = fold;
            if (listener != null) listener.onFoldStateChanged(fold);
        }
    }
}
