/*
 * Clickable span that passes each click to one listener along with the span itself, so a single
 * listener can tell several spans in the same text apart.
 */
package com.weldalin.mzcz.text.span;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * A clickable run of text, in the text's link colour without an underline.
 */
public class ClickSpan extends ClickableSpan {
    /**
     * Must not be null: onClick calls it without a check.
     */
    private final OnClickListener listener;

    public interface OnClickListener {
        void onClick(View widget, ClickSpan span);
    }

    public ClickSpan(OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(@NonNull View widget) {
        // Passing this lets the listener read the span's position in the text, for example through
        // Spanned.getSpanStart.
        listener.onClick(widget, this);
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        // linkColor comes from the TextView drawing the text, so the colour follows the view's
        // link colour.
        ds.setColor(ds.linkColor);
        ds.setUnderlineText(false);
    }
}
