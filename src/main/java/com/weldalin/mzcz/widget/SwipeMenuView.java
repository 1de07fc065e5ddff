/*
 * A swipe-to-reveal row that works by scrolling the whole group sideways. The children sit side by
 * side from x = 0, and scrollX stays between 0 and menuWidth(), so any scrollX above zero shows
 * part of the menu. onInterceptTouchEvent lets touches pass to the children until the finger has
 * moved sideways past the touch slop, and then claims the gesture. After that, onTouchEvent drags
 * the scroll position. On release, smoothTo starts the Scroller, and computeScroll moves it
 * forward on each redraw.
 */
package com.weldalin.mzcz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * A list row whose first child is the content, full width; the other children are menu buttons
 * laid out to its right. Swiping left reveals them; on release the menu snaps open (more than
 * half shown) or closed.
 */
public class SwipeMenuView extends ViewGroup {
    /**
     * Runs the snap and open/close animations; computeScroll reads it on each frame.
     */
    private final Scroller scroller;
    private final int touchSlop;
    /**
     * downX is used for the slop test. lastX is the previous move's x, so each move applies only
     * its own change.
     */
    private float downX, lastX;
    private boolean dragging;

    public SwipeMenuView(Context context) {
        this(context, null);
    }

    public SwipeMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Adds up the menu children's measured widths, so it is only right after measuring; with just
     * the content child it is 0.
     */
    private int menuWidth() {
        int width = 0;
        for (int i = 1; i < getChildCount(); i++) width += getChildAt(i).getMeasuredWidth();
        return width;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The content takes the row's full width, so the menu starts just past the right edge.
            // Buttons use their own layout width.
            int childWidth = i == 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                    : getChildMeasureSpec(widthMeasureSpec, 0, child.getLayoutParams().width);
            child.measure(childWidth, getChildMeasureSpec(heightMeasureSpec, 0, child.getLayoutParams().height));
            height = Math.max(height, child.getMeasuredHeight());
        }
        setMeasuredDimension(width, height);
        // A second pass stretches each button to the row height and keeps its width, so a 48 px
        // button in an 80 px row is re-measured to 80.
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(child.getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Example: 1080 px of content, then buttons 200 and 150 wide, give buttons at 1080–1280
        // and 1280–1430, and menuWidth 350.
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Down is never intercepted, so children still get it and plain taps stay clicks.
                downX = lastX = ev.getX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only sideways distance counts. Returning true once dragging sends the rest of
                // the gesture to onTouchEvent, and the parent can no longer take it to scroll.
                if (Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Moving the finger left increases scrollX. From scrollX 100 with lastX 500, a
                // move to 460 gives 140, clamped to 0..menuWidth.
                int x = (int) (getScrollX() + lastX - ev.getX());
                scrollTo(Math.max(0, Math.min(menuWidth(), x)), 0);
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // With a menu width of 350 the threshold is 175: releasing at 176 opens the menu,
                // and releasing at 175 closes it.
                smoothTo(getScrollX() > menuWidth() / 2 ? menuWidth() : 0);
                dragging = false;
                return true;
            default:
                // Taking every event, down included, keeps the gesture coming here when no child
                // used the down.
                return true;
        }
    }

    public boolean isMenuOpen() {
        // Also true while a close animation is still running.
        return getScrollX() > 0;
    }

    public void openMenu() {
        smoothTo(menuWidth());
    }

    public void closeMenu() {
        smoothTo(0);
    }

    private void smoothTo(int x) {
        // Starts a 200 ms move from the current offset; invalidate leads to the redraw that calls
        // computeScroll.
        scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 200);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset is true while the animation runs. Each frame scrolls and invalidates
        // again to get the next frame.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            invalidate();
        }
    }
}
