/*
 * Reports when an edited text's length crosses a minimum, calling the listener only when the state
 * changes and not on every edit.
 */
package com.weldalin.mzcz.utils;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 监听文本长度
 */
public class TextLengthWatcher implements TextWatcher {
    
    public interface LengthListener {
        
        /**
         * @param reached 达到目标
         */
        void onLengthReached(boolean reached);
    }
    
    private int minLength;
    /**
     * The last reported state. It starts false, so nothing is reported until the length first
     * reaches minLength.
     */
    private boolean reached;
    private LengthListener listener;
    
    public TextLengthWatcher(int minLength, LengthListener listener) {
        this.minLength = minLength;
        this.listener = listener;
    }
    
    /**
     * A new minimum takes effect on the next text change; no callback fires here.
     */
    public void setMinLength(int minLength) {
        this.minLength = minLength;
    }
    
    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
    @Override
    public void afterTextChanged(Editable text) {
        if (listener == null) return;

        // 最小字数监听
        if (text.length() >= minLength) {
            if (!reached) {
                reached = true;
                listener.onLengthReached(true);
            }
        } else {
            if (reached) {
                reached = false;
                listener.onLengthReached(false);
            }
        }
    }
}
