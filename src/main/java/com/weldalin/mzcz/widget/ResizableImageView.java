/*
 * Measures an image view so its height follows the drawable's aspect ratio at the width offered by
 * the parent. When no drawable is set, it measures the normal way.
 */
package com.weldalin.mzcz.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 基于图片的宽高比来resize
 */
public class ResizableImageView extends AppCompatImageView {
    public ResizableImageView(Context context) {
        super(context);
    }

    public ResizableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();

        if (d != null) {
            // 高度向上取整
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Example: width 300 and a 200x150 drawable give 300*150/200 = 225. A fractional
            // result such as 224.2 rounds up to 225.
            int height = (int) Math.ceil((float) width * (float) d.getIntrinsicHeight() / (float) d.getIntrinsicWidth());
            setMeasuredDimension(width, height);
        } else
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
