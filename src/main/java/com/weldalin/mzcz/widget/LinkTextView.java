/*
 * Shows a toast instead of letting the touch handler throw when a tapped link has no activity that
 * can open it.
 */
package com.weldalin.mzcz.widget;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.weldalin.mzcz.utils.ToastUtils;

public class LinkTextView extends AppCompatTextView {

    public LinkTextView(Context context) {
        super(context);
    }

    public LinkTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            super.onTouchEvent(event);
        } catch (ActivityNotFoundException e) {
            ToastUtils.show(getContext(), "无法打开链接");
        }
        // Every touch is reported as consumed whatever super returned, so touches never fall
        // through to parent views.
        return true;
    }
}
