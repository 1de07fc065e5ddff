/*
 * FrameLayout used as a measuring host of the size given to setSize. measureView attaches a view
 * at full width and wrapped height, measures and lays out the frame at exactly that size, then
 * detaches the view, which keeps its measured size and layout. setSize must precede measuring, or
 * both sizes are 0.
 */
package com.sellarel.reader.page;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class PageFrame extends FrameLayout {
    protected int width;
    protected int height;

    public PageFrame(Context context) {
        super(context);
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void measureAndLayout() {
        measure(
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        );
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    public void measureView(View pageView){
        pageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        addView(pageView);
        measureAndLayout();
        removeView(pageView);

    }
}
