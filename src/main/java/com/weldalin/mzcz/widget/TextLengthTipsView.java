/*
 * Keeps a length tip in step with one bound input. bind attaches a single TextWatcher, taking it
 * off any input bound before, and then runs update() at once. Each edit runs update() again: it
 * rewrites the "length/max" text, picks the colour and calls the ValidListener and then the
 * LengthChangeListener callbacks. After that, the optional AfterTextChanged hook gets the
 * Editable. Changing acceptZero runs update() again straight away once an input is bound.
 */
package com.weldalin.mzcz.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * Shows "length/max" for a bound input and tells a listener whether the text is valid: no longer
 * than max and, unless zero is accepted, not empty. Longer text is not cut; the tip turns red.
 */
public class TextLengthTipsView extends AppCompatTextView {
    /**
     * The tip colour used only while the length is over the maximum.
     */
    private static final int OVER_COLOR = 0xFFFF4D4F;

    /**
     * Read once the style has applied its text colour, and restored when the length is back within
     * the limit.
     */
    private final int normalColor;
    private TextView input;
    private int maxLength;
    private boolean acceptZero;
    @Nullable private LengthChangeListener listener;
    @Nullable private ValidListener validListener;
    @Nullable private AfterTextChanged afterTextChanged;

    /**
     * Kept as one instance so bind can remove exactly this watcher from the previous input.
     */
    private final TextWatcher watcher = new TextWatcher() {
        @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }

        @Override public void afterTextChanged(Editable s) {
            // The tip and listeners are refreshed before the caller's hook runs.
            update();
            if (afterTextChanged != null) afterTextChanged.afterTextChanged(s);
        }
    };

    public TextLengthTipsView(Context context) {
        this(context, null);
    }

    public TextLengthTipsView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public TextLengthTipsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        normalColor = getCurrentTextColor();
    }

    public void bind(TextView input, int maxLength, @Nullable LengthChangeListener listener) {
        // Rebinding the same input removes the watcher and adds it again, so it never ends up
        // registered twice.
        if (this.input != null) this.input.removeTextChangedListener(watcher);
        this.input = input;
        this.maxLength = maxLength;
        this.listener = listener;
        input.addTextChangedListener(watcher);
        // The tip shows the current length right away, and the listeners are called once without
        // waiting for an edit.
        update();
    }

    /**
     * Set before bind so that bind's first update reaches it. Passing null to bind also drops any
     * LengthChangeListener set earlier.
     */
    public void init(TextView input, int maxLength, ValidListener listener) {
        this.validListener = listener;
        bind(input, maxLength, null);
    }

    public void setAcceptZero(boolean acceptZero) {
        this.acceptZero = acceptZero;
        // Before any bind the flag is only stored; it takes effect at the first update.
        if (input != null) update();
    }

    /**
     * Not called now; it first runs on the next text change.
     */
    public void setAfterTextChanged(AfterTextChanged afterTextChanged) {
        this.afterTextChanged = afterTextChanged;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public boolean isValid() {
        int length = inputLength();
        // With max 20, an empty input is invalid unless zero is accepted, 20 characters are valid
        // and 21 are not.
        return length <= maxLength && (acceptZero || length > 0);
    }

    private int inputLength() {
        // When nothing is bound the length counts as 0.
        return input == null ? 0 : input.getText().length();
    }

    private void update() {
        int length = inputLength();
        setText(length + "/" + maxLength);
        // Only strictly over the maximum turns red. Exactly max stays the normal colour, and so
        // does empty but invalid text.
        setTextColor(length > maxLength ? OVER_COLOR : normalColor);
        boolean valid = isValid();
        // Called on every change, not only when validity flips.
        if (validListener != null) validListener.onValid(valid);
        // The six general callbacks run in this order on each change. onLengthLimit is added when
        // over the limit, and onCleared and onValidReset when the input is empty.
        if (listener != null) {
            listener.onLengthChange();
            listener.onChanged();
            listener.onLengthValid(valid);
            listener.onValidChanged(valid);
            listener.onValidityChanged(valid);
            listener.onLengthChanged(valid);
            if (length > maxLength) listener.onLengthLimit();
            if (length == 0) {
                listener.onCleared();
                listener.onValidReset();
            }
        }
    }

    // ---- other names of bind ----

    public void attach(TextView input, int maxLength, @Nullable LengthChangeListener listener) { bind(input, maxLength, listener); }
    public void bindEditText(TextView input, int maxLength, @Nullable LengthChangeListener listener) { bind(input, maxLength, listener); }
    public void bindInput(TextView input, int maxLength, @Nullable LengthChangeListener listener) { bind(input, maxLength, listener); }
    public void bindName(TextView input, int maxLength, @Nullable LengthChangeListener listener) { bind(input, maxLength, listener); }
    public void bindNameInput(TextView input, int maxLength, @Nullable LengthChangeListener listener) { bind(input, maxLength, listener); }
    public void bindText(TextView input, int maxLength, @Nullable LengthChangeListener listener) { bind(input, maxLength, listener); }
    /**
     * Like the other names, this rebinds the input and replaces the listener; it does not only
     * change the maximum.
     */
    public void setMaxLength(TextView input, int maxLength, @Nullable LengthChangeListener listener) { bind(input, maxLength, listener); }

    /**
     * Told after every change of the bound text. The callers' builds name the same events
     * differently, so every name is called: the change (onLengthChange, onChanged), the validity
     * (onLengthValid, onValidChanged, onValidityChanged, onLengthChanged), text over the limit
     * (onLengthLimit) and an emptied input (onCleared, onValidReset).
     */
    public interface LengthChangeListener {
        /**
         * Every callback has an empty default, so an implementation overrides only the names it
         * uses.
         */
        default void onLengthChange() { }
        default void onChanged() { }
        default void onLengthValid(boolean valid) { }
        default void onValidChanged(boolean valid) { }
        default void onValidityChanged(boolean valid) { }
        default void onLengthChanged(boolean valid) { }
        default void onLengthLimit() { }
        default void onCleared() { }
        default void onValidReset() { }
    }

    /**
     * Every callback is inherited empty, so an instance alone does nothing; a subclass overrides
     * the ones it needs.
     */
    public static class LengthValidListener implements LengthChangeListener { }

    /**
     * Adds nothing, so any implementation is a LengthChangeListener that bind accepts.
     */
    public interface OnLengthChangedListener extends LengthChangeListener { }

    public interface LengthTipsListener extends LengthChangeListener { }

    public interface ValidListener {
        /**
         * Gets isValid() at bind, on every text change and after setAcceptZero once an input is
         * bound.
         */
        void onValid(boolean valid);
    }

    public interface AfterTextChanged {
        /**
         * Gets the input's Editable after the tip has been refreshed.
         */
        void afterTextChanged(Editable s);
    }
}
