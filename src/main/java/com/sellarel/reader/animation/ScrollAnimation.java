/*
 * Scrolls pages vertically and continuously. Finger moves and fling steps feed moveBy, which
 * tracks the offset within the current page and calls the view's turn methods after a full page
 * height has passed. moveBy also sets the y positions that drawPage uses for the current page and
 * the page below or above it. attach must run first, because it creates the scroller and the
 * velocity tracker.
 */
package com.sellarel.reader.animation;

import android.graphics.Canvas;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.sellarel.reader.ReaderListener;
import com.sellarel.reader.ReaderView;
import com.sellarel.reader.display.ScreenUtil;

public class ScrollAnimation implements PageAnimation {

    /**
     * Obtained once in attach and cleared after each release measurement, rather than recycled.
     */
    private VelocityTracker velocityTracker;
    private int maxFlingVelocity;
    private Scroller scroller;
    /**
     * 动画执行状态，true表示正在执行滚动动画
     */
    private boolean animating = false;
    private boolean turning = false;
    /**
     * 滚动方向，1 为下一页，-1 为上一页
     */
    private int direction;
    private int currentY;
    private int nextY;
    private int downX;
    private int downY;
    /**
     * The signed offset into the current page, kept below one page height by splitOffset.
     */
    private int pageRemainder;
    private ReaderView readerView;
    private boolean dragging;
    /**
     * The scroll accumulated since the last turn; a turn fires once its size reaches one page
     * height.
     */
    private int totalOffset;
    /**
     * The previous scroller y, so each computeScroll passes only the change. It is reset to 0 when
     * the run ends, because every fling starts at 0.
     */
    private int lastScrollY;
    private ReaderListener listener;
    private long downTime = 0L;

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int currY = scroller.getCurrY();
            // Example: the scroller goes from 120 to 180, so moveBy gets 60. If moveBy refuses
            // because the neighbour is not ready, the fling stops.
            int offsetY = currY - lastScrollY;
            lastScrollY = scroller.getCurrY();
            boolean canMove = moveBy(offsetY);
            if (!canMove) {
                // finish
                scroller.forceFinished(true);
            }
            invalidateView();
        } else {
            lastScrollY = 0;
        }
    }

    private void invalidateView() {
        readerView.invalidate();
    }

    @Override
    public void attach(ReaderView view) {
        readerView = view;
        scroller = new Scroller(readerView.getContext());
        velocityTracker = VelocityTracker.obtain();
        maxFlingVelocity = ViewConfiguration.get(readerView.getContext()).getScaledMaximumFlingVelocity();
    }

    @Override
    public boolean isAnimating() {
        return animating;
    }

    @Override
    public void setAnimating(boolean animating) {
        this.animating = animating;
    }

    // 返回 {页数偏移, 页内余数}
    private int[] splitOffset(int offsetY) {
        // Page count rounds away from zero, and an exact multiple counts one page further. With
        // height 1000: 1500 → {2, 500}, -1500 → {-2, -500}, 1000 → {2, 0}. pageHeight 0 makes /
        // throw ArithmeticException.
        int pageHeight = readerView.getPageHeight();
        if (offsetY == 0) {
            return new int[]{0, 0};
        }
        if (offsetY > 0) {
            return new int[]{offsetY / pageHeight + 1, offsetY % pageHeight};
        }
        return new int[]{offsetY / pageHeight - 1, offsetY % pageHeight};
    }

    /**
     * 滚动控件
     *
     * @param dy 移动的距离
     * @return 是否可以继续向该方向滚动
     */
    private boolean moveBy(int dy) {
        // Crossing into a new page index needs the neighbour's state to be 1. Example: height
        // 1000, remainder 0 gives {0,0}, and +10 gives {1,10}, so moving down from rest already
        // counts as crossing forward.
        int[] offsetOld = splitOffset(pageRemainder);

        int[] offsetNew = splitOffset(pageRemainder + dy);
        boolean canSwipe = offsetNew[0] > offsetOld[0] ? readerView.getNextPageState() == 1 : offsetNew[0] < offsetOld[0] ? readerView.getPreviousPageState() == 1 : true;

        if (!canSwipe) {
            return false;
        }

        this.pageRemainder = offsetNew[1];
        totalOffset += dy;
        boolean millisecond = Math.abs(totalOffset) >= readerView.getPageHeight();
        if (offsetNew[0] > offsetOld[0]) {
            // On the first move (direction 0) no turn fires; only the direction is recorded.
            // Example of a turn: height 1000, totalOffset 950, dy 60 moves the index from 1 to 2,
            // so totalOffset becomes 10 and turnNextPage runs.
            if (direction != 0) {
                turning = false;
                if (millisecond) {
                    totalOffset -= readerView.getPageHeight();
                    animating = false;
                    readerView.turnNextPage();
                }
            }
            direction = 1;
        } else if (offsetNew[0] < offsetOld[0]) {
            if (direction != 0) {
                turning = false;
                if (millisecond) {
                    // 滑过一页
                    totalOffset += readerView.getPageHeight();
                    animating = false;
                    readerView.turnPreviousPage();
                }
            }
            direction = -1;
        }
        // Example, height 1000: remainder 10 forward puts the current page at -10 and the next at
        // 990. Remainder -200 backward puts the current page at 200 and the previous at -800.
        if (direction == 1) {
            currentY = -pageRemainder;
            nextY = readerView.getPageHeight() - pageRemainder;
        } else if (direction == -1) {
            currentY = -pageRemainder;
            nextY = -(readerView.getPageHeight() + pageRemainder);
        }
        return true;
    }

    @Override
    public void setListener(ReaderListener listener) {
        this.listener = listener;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        velocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                Log.d("ReaderTrace", System.currentTimeMillis() + " action:down y:" + event.getY());
                if (!scroller.isFinished()) {
                    // A new touch stops any fling where it is.
                    scroller.forceFinished(true);
                }
                downX = (int) event.getX();
                downY = (int) event.getY();
                downTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_MOVE:
                Log.d("ReaderTrace", System.currentTimeMillis() + " action:move y:" + event.getY());
                int interactionX = (int) event.getX();
                int interactionY = (int) event.getY();
                // Measured from the last event, because downY is updated on every move. It is
                // positive when the finger moves up, which scrolls forward.
                int changedY = downY - interactionY;
                if (changedY != 0) {
                    boolean canScroll = moveBy(changedY);
                    if (canScroll) {
                        invalidateView();
                        dragging = true;
                    } else {
                        // A blocked move still counts as a drag, so ACTION_UP does not treat it as a tap.
                        dragging = true;
                    }
                }
                downX = interactionX;
                downY = interactionY;
                break;
            case MotionEvent.ACTION_UP:
                Log.d("ReaderTrace", System.currentTimeMillis() + " action:up y:" + event.getY());
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    int yVelocity = (int) velocityTracker.getYVelocity();
                    velocityTracker.clear();
                    // Only releases faster than 600 px/s fling. The velocity is negated, so an
                    // upward swipe scrolls forward, within ±5000 px.
                    if (Math.abs(yVelocity) > 600) {
                        scroller.fling(0, 0, 0, -yVelocity, 0, 0, -5000, 5000);
                        invalidateView();
                    }
                } else {
                    // Only the centre zone counts here: the middle third of the width, from a
                    // fifth of the height down to 250 dp above the bottom.
                    if ((System.currentTimeMillis() - downTime) < 500) {
                        if (downX > ScreenUtil.getScreenWidth() / 3 && downX < (ScreenUtil.getScreenWidth() / 1.5f) && downY > ScreenUtil.getScreenHeight() / 5 && downY < (ScreenUtil.getScreenHeight() - ScreenUtil.dpToPxInt(250.0F))) {
                            if (listener != null) {
                                listener.onCenterClick();
                            }
                        }
                    }
                }
                break;
        }
        return false;
    }

    @Override
    public void drawPage(Canvas canvas) {
        // While direction is still 0, only the current page is drawn.
        canvas.drawBitmap(readerView.getCurrentPageViewBitmap(), 0, currentY, null);
        if (direction == 1) {
            canvas.drawBitmap(readerView.getNextPageViewBitmap(), 0, nextY, null);
        } else if (direction == -1) {
            canvas.drawBitmap(readerView.getPreviousPageBitmap(), 0, nextY, null);
        }
    }

    @Override
    public boolean isTurning() {
        return turning;
    }

    @Override
    public void setTurning(boolean turning) {
        this.turning = turning;
    }
}
