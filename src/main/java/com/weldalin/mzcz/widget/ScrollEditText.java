/*
 * An editor that shares vertical drags with its parent. During a touch gesture it keeps the parent
 * from intercepting until its own text scroll hits the top or bottom, or until a drag passes the
 * slop without having scrolled the text. State is reset on each ACTION_DOWN in dispatchTouchEvent
 * and updated in onTouchEvent and onScrollChanged, and scrollRange from onMeasure gives the bottom
 * limit.
 */
package com.weldalin.mzcz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 使用状态：
 *   1.请求父容器禁止拦截事件
 *   2.到达边缘（scrollRange == onScrollChanged.top）
 *   3.放开父容器拦截事件
 *   4.重新“归零”计数
 */
public class ScrollEditText extends MyWriterEditText {
    private final int touchSlop = 20;
    private int scrollRange;
    private boolean atEdge = false;
    private boolean scrolled = false;
    private float downY = 0;
    public ScrollEditText(Context context) {
        this(context, null);
    }

    public ScrollEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // This is the maximum scroll offset: a 1000 px text layout with 20 px padding at top and
        // bottom in a 400 px view gives 640.
        scrollRange = getLayout().getHeight()+getTotalPaddingTop()+getTotalPaddingBottom()-getHeight();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            atEdge = false;
            scrolled = false;
            downY = 0;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);

        if (!atEdge) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }

        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // Zero marks the start point as unset, so the first move of a gesture records it.
            if (downY == 0) {
                downY = ev.getRawY();
            }
            if (Math.abs(downY-ev.getRawY()) > touchSlop && !scrolled) {
                getParent().requestDisallowInterceptTouchEvent(false);
            }
        }

        return handled;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        scrolled = true;
        if (t == scrollRange || t == 0/*到顶*/) {
            getParent().requestDisallowInterceptTouchEvent(false);
            atEdge = true;
        }
    }
}
