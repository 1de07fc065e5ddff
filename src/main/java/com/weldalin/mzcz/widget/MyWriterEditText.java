/*
 * An editor view that reports cut, copy and paste menu actions to an optional callback. It then
 * always lets the parent class carry out the action, so the callback runs before the text or
 * clipboard changes.
 */
package com.weldalin.mzcz.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.sellarel.writer.edit.WriterEditText;

/**
 * Clip
 */

public class MyWriterEditText extends WriterEditText {
    private ClipCallback clipCallback;

    public MyWriterEditText(Context context) {
        super(context);
    }

    public MyWriterEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyWriterEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // With no callback set, every menu id goes straight to the default handling.
        if (clipCallback == null) return super.onTextContextMenuItem(id);

        // Other ids, such as select-all, reach the default handling without any callback call.
        switch (id) {
            case android.R.id.cut:
                clipCallback.cut();
                break;
            case android.R.id.copy:
                clipCallback.copy();
                break;
            case android.R.id.paste:
                clipCallback.paste();
                break;
        }
        return super.onTextContextMenuItem(id);
    }

    public void setClipCallback(ClipCallback callback) {
        this.clipCallback = callback;
    }

    public interface ClipCallback {

        void cut();

        void copy();

        void paste();
    }

}
