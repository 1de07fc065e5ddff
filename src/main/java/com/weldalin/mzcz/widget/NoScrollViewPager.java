/*
 * A ViewPager whose paging by swipe stays off until setScroll(true) is called. While it is off,
 * the pager neither intercepts child touches nor pages on its own touches.
 */
package com.weldalin.mzcz.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 禁止ViewPager左右滑动
 */
public class NoScrollViewPager extends ViewPager {
    /**
     * Starts false, so a new pager cannot be swiped. Both touch overrides read it on every event.
     */
    private boolean scrollEnabled = false;

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollViewPager(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    //不允许滑动时不拦截事件
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return scrollEnabled ? super.onInterceptTouchEvent(event) : false;
    }

    //不允许滑动时消费事件，不往下传递
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return scrollEnabled ? super.onTouchEvent(event) : true;
    }

    /**
     * Can be toggled at any time, since the flag is read fresh on each intercept and touch call.
     */
    public void setScroll(boolean enabled) {
        this.scrollEnabled = enabled;
    }
}
