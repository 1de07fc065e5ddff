/*
 * Scroll view for the writing screen that changes how far it scrolls to bring a child rectangle
 * into view. It also reports swipe direction and edge arrival to one listener. dispatchTouchEvent
 * compares the finger's down and up positions and reports a swipe of more than 100 px.
 * onScrollChanged reports reaching the top or bottom once, and a posted runnable re-arms each edge
 * 200 ms later. Neither report is produced while no listener is set.
 */
package com.weldalin.mzcz.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * #mark 书写时滚动效果处理
 * 1. 控制边界滚动
 * 2. 顶部距离补偿
 */
public class WriteScrollView extends ScrollView {
    private OnScrollEventListener scrollListener;
    /**
     * 自动滚动开关
     */
    private boolean autoScroll;
    /**
     * 对于自动滚动时滚动长度的修正
     */
    private int offset;
    /**
     * 用于重置上下边界滚动的上报标记
     */
    private Runnable resetTopEdgeFlag;
    /**
     * Both reset runnables are created once and reused, so every post targets the same instance.
     */
    private Runnable resetBottomEdgeFlag;

    /**
     * 顶部边界是否已上报
     */
    private boolean topEdgeReported = false;
    /**
     * 底部边界是否已上报
     */
    private boolean bottomEdgeReported = false;

    public WriteScrollView(Context context) {
        super(context);
    }

    public WriteScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WriteScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 自动滚动时在向下的滚动距离上追加偏移，否则直接返回偏移
     */
    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        if (autoScroll) {
            int dt = super.computeScrollDeltaToGetChildRectOnScreen(rect);
            // Only a downward delta gets the extra offset: dt 40 with offset 60 scrolls 100, while
            // dt -30 stays -30.
            return dt > 0 ? dt + offset : dt;
        } else {
            // With auto scroll off the rect is ignored, so an offset of 0 means bringing a child
            // rect on screen scrolls nothing.
            return offset;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (scrollListener != null) {
            // Only ACTION_DOWN and ACTION_UP are read, and the event always continues to super
            // afterwards.
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchDownY = ev.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    // A positive distance means the finger moved down: down at y 500 and up at 380
                    // gives -120, an upward swipe.
                    float disd = ev.getY() - touchDownY;
                    // 手指下滑
                    if (disd > 100) {
                        // 非顶部
                        if (getScrollY() > 0) {
                            // A downward finger movement reports true, and only when the content
                            // is scrolled below the top.
                            scrollListener.onScrollDirection(true);
                        }
                    }
                    // 手指上滑
                    else if (disd < -100) {
                        View mChildView = getChildAt(0);
                        // 非底部
                        if (mChildView != null && mChildView.getMeasuredHeight() > getScrollY() + getHeight()) {
                            // An upward movement reports false only while the child extends past
                            // the visible bottom, e.g. child 2000, view 800, scroll 1000.
                            scrollListener.onScrollDirection(false);
                        }
                    }
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            if (getScrollY() == 0) {// 顶部
                // 仅上报一次
                if (!topEdgeReported) {
                    // The flag blocks repeat reports from the many scroll callbacks while resting
                    // at the top, and the posted reset clears it after 200 ms.
                    topEdgeReported = true;
                    if (resetTopEdgeFlag == null) {
                        resetTopEdgeFlag = () -> topEdgeReported = false;
                    }
                    postDelayed(resetTopEdgeFlag, 200);

                    scrollListener.onScrollEdge(false);
                }
            } else {
                View mChildView = getChildAt(0);
                // The bottom needs exact equality, e.g. a child 2000 tall, a view 800 tall and
                // scrollY 1200.
                if (mChildView != null && mChildView.getMeasuredHeight() == getScrollY() + getHeight()) {// 底部
                    // 仅上报一次
                    if (!bottomEdgeReported) {
                        bottomEdgeReported = true;
                        if (resetBottomEdgeFlag == null) {
                            resetBottomEdgeFlag = () -> bottomEdgeReported = false;
                        }
                        postDelayed(resetBottomEdgeFlag, 200);

                        scrollListener.onScrollEdge(true);
                    }
                }
            }
        }
    }

    public void setAutoScroll(boolean enable) {
        autoScroll = enable;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setOnScrollEventListener(OnScrollEventListener listener) {
        scrollListener = listener;
    }

    /**
     * Written on ACTION_DOWN and read on ACTION_UP, and only while a listener is set.
     */
    private float touchDownY;
    public interface OnScrollEventListener {
        /**
         * @param up 是否向上滚动
         */
        void onScrollDirection(boolean up);

        /**
         * @param bottom 是否到达底部边界
         */
        void onScrollEdge(boolean bottom);
    }
}
