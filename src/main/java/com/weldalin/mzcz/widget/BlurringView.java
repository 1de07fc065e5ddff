/*
 * Each draw renders the source view into a bitmap an eighth of its size and stretches it over this
 * view with bitmap filtering. The overlay is then painted on top. Without setBlurredView, only the
 * overlay is drawn.
 */
package com.weldalin.mzcz.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows a blurred copy of another view (drawn small and scaled back up) under a translucent
 * overlay colour.
 */
public class BlurringView extends View {
    private static final int SCALE = 8;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private View blurredView;
    private int overlayColor;

    public BlurringView(Context context) {
        this(context, null);
    }

    public BlurringView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBlurredView(View view, int overlayColor) {
        this.blurredView = view;
        this.overlayColor = overlayColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The root view is excluded because it contains this view, so drawing it here would run
        // this onDraw again.
        if (blurredView != null && blurredView.getWidth() > 0 && blurredView.getHeight() > 0 && blurredView != getRootView()) {
            // A 1080 × 600 source gives a 135 × 75 bitmap. max(1, …) stops a source under 8 px
            // from producing a zero size.
            Bitmap small = Bitmap.createBitmap(Math.max(1, blurredView.getWidth() / SCALE),
                    Math.max(1, blurredView.getHeight() / SCALE), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(small);
            c.scale(1f / SCALE, 1f / SCALE);
            blurredView.draw(c);
            canvas.drawBitmap(small, null, new Rect(0, 0, getWidth(), getHeight()), paint);
            small.recycle();
        }
        // Keeps the overlay's RGB but replaces its alpha with a fixed value, so the colour stays
        // translucent whatever alpha was passed.
        canvas.drawColor((overlayColor & 0x00FFFFFF) | 0xB0000000);
    }
}
