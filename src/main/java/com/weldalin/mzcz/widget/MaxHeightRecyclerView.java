/*
 * Caps the measured height of this RecyclerView at recyclerMaxHeight, or at a value set in code,
 * by replacing the parent's height spec with an AT_MOST spec. A value of 0 or less turns the cap
 * off.
 */
package com.weldalin.mzcz.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;

/**
 * 可限制最大高度的RecyclerView
 */
public class MaxHeightRecyclerView extends RecyclerView {
    /**
     * In pixels. getLayoutDimension also accepts match_parent and wrap_content, whose negative
     * values turn the cap off.
     */
    private int maxHeight;

    public MaxHeightRecyclerView(Context context) {
        // Reads no attributes, so the cap stays 0 until a setter is called.
        super(context);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightRecyclerView);
        maxHeight = array.getLayoutDimension(R.styleable.MaxHeightRecyclerView_recyclerMaxHeight, maxHeight);
        array.recycle();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (maxHeight > 0) {
            // The parent's spec is replaced entirely, so its mode and size are ignored. Example:
            // with maxHeight 600, 900 px of content measures at 600 and scrolls, while 400 px can
            // measure at 400.
            heightSpec = View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthSpec, heightSpec);
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        // Requests a new layout so the cap applies now. setMaxHeightValue skips this, and its
        // value takes effect at the next measure.
        requestLayout();
    }

    //只用来设置最大值不需要重新布局
    public void setMaxHeightValue(int maxHeight) {
        this.maxHeight = maxHeight;
    }
}
