/*
 * Draws one block per page and follows the pager only through onPageSelected. The owner must call
 * setCount and register this view as the pager's listener, since neither happens in this class.
 */
package com.weldalin.mzcz.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A row of small blocks under a card pager, one per page; the current page's block is drawn
 * dark. Listens to the pager it is added to.
 */
public class BlockIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count;
    private int current;

    public BlockIndicator(Context context) {
        this(context, null);
    }

    public BlockIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCount(int count) {
        this.count = count;
        // Keeps current a valid index when the page count shrinks. A count of 0 sets it to 0, and
        // onDraw then draws nothing.
        if (current >= count) current = Math.max(0, count - 1);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (count <= 0) return;
        float h = getHeight();
        // A block is four times the height wide unless the row would overflow. For example, width
        // 300, height 6 and 5 pages give min(24, 60) = 24, and left = (300 - 120) / 2 = 90 centres
        // the row.
        float block = Math.min(h * 4, (float) getWidth() / count);
        float left = (getWidth() - block * count) / 2;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? Color.parseColor("#FF2A2A2A") : Color.parseColor("#FFD0D0D0"));
            // The 1 px inset on each side leaves a 2 px gap between neighbouring blocks.
            canvas.drawRect(left + i * block + 1, 0, left + (i + 1) * block - 1, h, paint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        current = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
