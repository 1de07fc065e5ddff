/*
 * Implements TextWatcher with empty callbacks and forwards only afterTextChanged to an optional
 * listener. A subclass may override any callback instead.
 */
package com.weldalin.mzcz.utils;

import android.text.Editable;
import android.text.TextWatcher;

/** A {@link TextWatcher} that does nothing until a method is overridden or a listener is given. */
public class SimpleTextWatcher implements TextWatcher {

    public interface AfterTextChangedListener {
        void afterTextChanged(Editable s);
    }

    /**
     * This is null when the no-argument constructor is used, and afterTextChanged then does
     * nothing.
     */
    private final AfterTextChangedListener listener;

    /**
     * This constructor is for subclasses that override the callbacks themselves.
     */
    public SimpleTextWatcher() {
        this(null);
    }

    public SimpleTextWatcher(AfterTextChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (listener != null) {
            listener.afterTextChanged(s);
        }
    }
}
