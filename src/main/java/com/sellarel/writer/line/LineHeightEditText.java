/*
 * Adds nothing to EditText; the three constructors only pass their arguments on, so the widget can
 * be built from code or from a layout with attributes and a default style.
 */
package com.sellarel.writer.line;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The EditText that WriterEditText builds on.
 */
public class LineHeightEditText extends EditText {
    public LineHeightEditText(Context context) {
        super(context);
    }

    public LineHeightEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineHeightEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
