/*
 * Drives horizontal page turns for the reader view. onTouchEvent sorts each gesture into a drag, a
 * tap on a page half, or a click in the centre or subscribe zone. On release it starts a Scroller
 * run. computeScroll copies the scroller position into scrollX and, once the run ends, asks the
 * view to turn the page. drawPage sets the order in which subclasses paint the current and
 * neighbouring page, then paints the shadow. The protected fields (deltaX, scrollX, pageState,
 * dragActive, nextState, prevState) are how touch handling and subclass drawing share state.
 * attach must run before any touch or computeScroll call, because it creates the scroller.
 */
package com.sellarel.reader.animation;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.sellarel.reader.ReaderListener;
import com.sellarel.reader.ReaderView;
import com.sellarel.reader.display.ScreenUtil;

/**
 * 基本滑动
 */

public abstract class BasePageAnimation implements PageAnimation {

    static final int DIRECTION_FORWARD = 1;
    static final int DIRECTION_BACKWARD = 0;
    static final int DIRECTION_NONE = -1;
    /**
     * pageState and scrollState take these values; PAGE_NONE means no direction has been chosen or
     * no run is pending.
     */
    static final int PAGE_NEXT = 0;
    static final int PAGE_PREV = 1;
    static final int PAGE_NONE = 4;
    /**
     * dragActive, nextState and prevState take these values; nextState and prevState can also be
     * -1 for a bounce back to the current page.
     */
    static final int TURN_IDLE = 0;
    static final int TURN_ACTIVE = 1;
    ReaderView readerView;
    private Scroller scroller;
    /**
     * 动画执行状态，true表示正在执行滑动动画，false表示没有执行
     */
    public boolean animating = false;
    /**
     * Only computeScroll and the long-press branch of ACTION_UP set this false here; it is set
     * true only through setTurning.
     */
    public boolean turning = false;
    /**
     * A downX of 0 means "not captured": resetTouchState zeroes it, and ACTION_MOVE captures the
     * finger position again when it finds 0.
     */
    protected int downX = 0;
    protected int downY = 0;
    /**
     * downX minus the current x, so it is positive when the finger moves left (toward the next
     * page) and negative when it moves right.
     */
    protected int deltaX = 0;
    /**
     * The scroller's current x. Every run moves it within [-viewWidth, 0], where -viewWidth shows
     * the current page fully and 0 shows the neighbour fully.
     */
    protected int scrollX = 0;
    protected long downTime = 0;
    // 1: 滚动结束后翻页，-1: 回弹到当前页
    protected int nextState = TURN_IDLE;
    protected int prevState = TURN_IDLE;
    /**
     * Which run the scroller is performing; computeScroll cleans up only while this is not
     * PAGE_NONE.
     */
    protected int scrollState = PAGE_NONE;
    protected int pageState = PAGE_NONE;
    // 是否处于拖动翻页状态
    protected int dragActive = TURN_IDLE;
    protected VelocityTracker velocityTracker;
    protected int velocityX;
    /**
     * These are taken from the screen size, not from the attached view's measured size.
     */
    protected int viewWidth = ScreenUtil.getScreenWidth();
    protected int viewHeight = ScreenUtil.getScreenHeight();
    /**
     * A drag longer than this, in pixels, commits the turn on release even without a fast fling.
     */
    protected int moveThreshold = ScreenUtil.dpToPxInt(50.0F);
    protected int shadowWidth = ScreenUtil.dpToPxInt(7.0F);
    private ReaderListener listener;
    private int touchSlop;

    /**
     * The tracker is obtained lazily and recycled in resetTouchState, so each gesture starts with
     * a fresh one.
     */
    private void trackVelocity(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }

    private void invalidateView() {
        readerView.invalidate();
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Clears only per-gesture state; nextState, prevState and scrollState stay set so a started
     * release run can still finish and turn the page.
     */
    private void resetTouchState() {
        pageState = PAGE_NONE;
        dragActive = TURN_IDLE;
        downX = 0;
        recycleVelocityTracker();
    }

    @Override
    public void attach(ReaderView view) {
        readerView = view;
        scroller = new Scroller(readerView.getContext());
        // A move must go beyond this scaled slop before a drag direction is chosen.
        touchSlop = ViewConfiguration.get(readerView.getContext()).getScaledTouchSlop();
    }

    @Override
    public void computeScroll() {
        // While the run is active, each frame redraws at the new x. After it ends, the pending
        // turn fires exactly once, because both flags are cleared right after.
        if (scroller.computeScrollOffset()) {
            scrollX = scroller.getCurrX();
            invalidateView();
        } else {
            if (nextState == TURN_ACTIVE) {
                readerView.turnNextPage();
            }
            nextState = TURN_IDLE;
            if (prevState == TURN_ACTIVE) {
                readerView.turnPreviousPage();
            }
            prevState = TURN_IDLE;
            // The scrollState check means an idle, finished scroller does not trigger another
            // invalidate on every frame.
            if (scroller.isFinished() && scrollState != PAGE_NONE) {
                animating = false;
                turning = false;
                scrollState = PAGE_NONE;
                invalidateView();
            }
        }
    }

    @Override
    public void setListener(ReaderListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        trackVelocity(event);
        boolean vetoEvent = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!scroller.isFinished()) {
                    // Aborting jumps the scroller to its end, so the next computeScroll still
                    // performs any pending turn.
                    scroller.abortAnimation();
                }
                // While a turn or bounce is pending, the down is ignored without recording
                // downTime or the down position.
                if (nextState != TURN_IDLE || prevState != TURN_IDLE) {
                    // 上一次滑动没有结束
                    return true;
                }
                downTime = System.currentTimeMillis();
                // 记录按下位置
                downX = (int) event.getX();
                downY = (int) event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scroller.isFinished()) {
                    // 上一次滑动没有结束
                    vetoEvent = true;
                    break;
                }
                // 页面拖动
                if (downX == 0) {
                    downX = (int) event.getX();
                }
                deltaX = downX - (int) event.getX();
                // The direction is chosen once per gesture. Example: slop 16, down at x=500, move
                // to 480 gives deltaX 20, which selects the next page if it is ready (state 1).
                // State -1 reports loading, and any other state reports no page.
                if (pageState == PAGE_NONE && Math.abs(deltaX) > touchSlop) {
                    if (deltaX > 0) {
                        int nextPageState = readerView.getNextPageState();
                        if (nextPageState == 1) {
                            pageState = PAGE_NEXT;
                        } else if (nextPageState == -1) {
                            listener.onPageLoading();
                        } else {
                            listener.onNoNextPage();
                        }
                    } else if (deltaX < 0) {
                        int previousPageState = readerView.getPreviousPageState();
                        if (previousPageState == 1) {
                            pageState = PAGE_PREV;
                        } else if (previousPageState == -1) {
                            listener.onPageLoading();
                        } else {
                            listener.onNoPreviousPage();
                        }
                    }
                }
                // The drag counts as active only while the chosen neighbour is still ready.
                // Together with the next check, dragActive ends a move active only when the finger
                // is past its starting x in the chosen direction.
                if (dragActive == TURN_IDLE && ((pageState == PAGE_NEXT && readerView.getNextPageState() == 1) || (pageState == PAGE_PREV && readerView.getPreviousPageState() == 1))) {
                    dragActive = TURN_ACTIVE;
                }
                if (dragActive == TURN_ACTIVE && ((pageState == PAGE_NEXT && deltaX <= 0) || (pageState == PAGE_PREV && deltaX >= 0))) {
                    // 反向拖动，恢复
                    dragActive = TURN_IDLE;
                }

                invalidateView();
                break;
            case MotionEvent.ACTION_UP:
                // getXVelocity returns whatever the last computeCurrentVelocity produced. Here
                // that comes from the subclasses' draw methods during an active drag, in pixels
                // per second, and is negative for a leftward fling.
                float xVelocity = velocityTracker.getXVelocity();
                velocityX = (int) xVelocity;
                // The remaining distance in pixels is used as the duration in milliseconds.
                // Example: width 1080 and deltaX 300 give 780 ms.
                int prepareDuration = viewWidth - Math.abs(deltaX);
                if (dragActive == TURN_ACTIVE && pageState == PAGE_NEXT) {
                    if (Math.abs(deltaX) > moveThreshold || velocityX < -500) {
                        scrollState = PAGE_NEXT;
                        // Commit to the next page. Example: width 1080, deltaX 300 scrolls x from
                        // -780 to 0 over 780 ms, continuing the drag frame without a jump.
                        scroller.startScroll(-(viewWidth - deltaX), 0, viewWidth - deltaX, 0, prepareDuration);
                        nextState = TURN_ACTIVE;
                    } else {
                        // 不翻页，回到 currentPage
                        scrollState = PAGE_PREV;
                        // Bounce back. From -780 by -300 ends at -1080, where the current page is
                        // whole again. nextState -1 keeps the scrolled drawing path but causes no
                        // turn.
                        scroller.startScroll(-(viewWidth - deltaX), 0, -deltaX, 0, prepareDuration);
                        nextState = -1;
                    }
                } else if (dragActive == TURN_ACTIVE && pageState == PAGE_PREV) {
                    if (Math.abs(deltaX) > moveThreshold || velocityX > 500) {
                        scrollState = PAGE_PREV;
                        // Commit to the previous page. Example: deltaX -300 scrolls from -300 to
                        // -1080.
                        scroller.startScroll(deltaX, 0, -(viewWidth + deltaX), 0, prepareDuration);
                        prevState = TURN_ACTIVE;
                    } else {
                        // 不翻页，回到 currentPage
                        scrollState = PAGE_NEXT;
                        // Bounce back from -300 to 0; prevState -1 keeps the scrolled drawing path
                        // without a turn.
                        scroller.startScroll(deltaX, 0, -deltaX, 0, prepareDuration);
                        prevState = -1;
                    }
                } else {
                    // A press under 500 ms without an active drag is a tap. The centre zone is the
                    // middle third of the width, from a fifth of the height down to 250 dp above
                    // the bottom. The subscribe zone is 300 dp wide, centred, between 160 dp and
                    // 90 dp above the bottom. Any other tap turns toward the half of the screen
                    // that was tapped, over viewWidth/2 ms, if that page is ready.
                    if ((System.currentTimeMillis() - downTime) < 500) {
                        // 是否在可点击区域
                        if (downX > ScreenUtil.getScreenWidth() / 3 && downX < (ScreenUtil.getScreenWidth() / 1.5f) && downY > ScreenUtil.getScreenHeight() / 5 && downY < (ScreenUtil.getScreenHeight() - ScreenUtil.dpToPxInt(250.0F))) {
                            if (listener != null) {
                                listener.onCenterClick();
                            }
                        } else if (downX > (ScreenUtil.getScreenWidth() / 2 - ScreenUtil.dpToPxInt(150.0F)) && downX < (ScreenUtil.getScreenWidth() / 2 + ScreenUtil.dpToPxInt(150.0F)) && downY > (ScreenUtil.getScreenHeight() - ScreenUtil.dpToPxInt(160.0F)) && downY < (ScreenUtil.getScreenHeight() - ScreenUtil.dpToPxInt(90.0F))) {
                            if (listener != null) {
                                listener.onSubscribeClick();
                            }
                        } else if (downX < viewWidth >> 1 && readerView.getPreviousPageState() == 1) {
                            scroller.startScroll(0, 0, -viewWidth, 0, viewWidth >> 1);
                            prevState = TURN_ACTIVE;
                            scrollState = PAGE_PREV;
                        } else if (downX >= viewWidth >> 1 && readerView.getNextPageState() == 1) {
                            scroller.startScroll(-viewWidth, 0, viewWidth, 0, viewWidth >> 1);
                            nextState = TURN_ACTIVE;
                            scrollState = PAGE_NEXT;
                        }
                    } else {
                        // A long press that never became a drag clears both flags and starts no
                        // run.
                        animating = false;
                        turning = false;
                    }
                }
                resetTouchState();
                invalidateView();
                break;
            case MotionEvent.ACTION_CANCEL:
                resetTouchState();
                invalidateView();
                break;
        }
        if (vetoEvent) {
            return false;
        }
        return false;
    }

    @Override
    public boolean isAnimating() {
        return animating;
    }

    @Override
    public void setAnimating(boolean animating) {
        this.animating = animating;
    }

    @Override
    public void drawPage(Canvas canvas) {

        // During previous-page moves the current page is painted first, so the incoming previous
        // page covers it. During next-page moves, bounces and the idle state the neighbour is
        // painted first and the current page on top of it.
        if (pageState != PAGE_NEXT && (pageState != PAGE_NONE || nextState != TURN_IDLE || prevState != TURN_IDLE) && nextState == TURN_IDLE) {
            drawCurrentPage(canvas);
            drawNextPage(canvas);
        } else {
            drawNextPage(canvas);
            drawCurrentPage(canvas);

        }
        // The shadow is painted last so it lies over both pages.
        drawShadow(canvas);
    }

    @Override
    public boolean isTurning() {
        return turning;
    }

    @Override
    public void setTurning(boolean active) {
        this.turning = active;
    }

    abstract void drawCurrentPage(Canvas canvas);

    /**
     * 画边缘阴影，Slide动画不需要
     *
     * @param canvas 画布对象
     */
    abstract void drawShadow(Canvas canvas);

    abstract void drawNextPage(Canvas canvas);

}
