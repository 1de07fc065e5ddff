/*
 * Makes a text range clickable and draws it in a fixed link color with no underline, no shadow and
 * a transparent background. Each click is handed to an optional listener along with the span
 * itself. MentionSpan and TopicSpan lay these spans over their ranges, and RichTextHelper's touch
 * handler calls onClick on one found under a tap.
 */
package com.weldalin.mzcz.text;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

/**
 * 可触发的@某人点击事件
 */
public class ClickableMentionSpan extends ClickableSpan {

    public interface OnSpanClickListener<T extends ClickableMentionSpan> {
        void onSpanClick(View widget, T span);
    }

    private OnSpanClickListener listener;

    /**
     * The listener may be null; a click then only clears the TextView's highlight color.
     */
    public ClickableMentionSpan(OnSpanClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(@NonNull View widget) {
        if (widget instanceof TextView) {
            ((TextView) widget).setHighlightColor(Color.TRANSPARENT); // prevent default background color
        }
        if (listener != null) {
            listener.onSpanClick(widget, this);
        }
    }

    @Override
    public void updateDrawState(@NonNull TextPaint textPaint) {
        // super first applies the standard link color and underline; the lines below override
        // both, so this span's own styling wins.
        super.updateDrawState(textPaint);
        textPaint.setColor(Color.parseColor("#2DBCFF"));
        textPaint.clearShadowLayer();
        textPaint.setUnderlineText(false);
        textPaint.bgColor = Color.TRANSPARENT;
    }
}
