/*
 * Moves by changing its window's layout params rather than the view itself. The owner must
 * therefore add it to a WindowManager with WindowManager.LayoutParams and pass that manager in;
 * without either, taps still click but nothing moves or snaps. The start positions and dragging
 * flag recorded on each down drive both the move handling and the choice between click and snap on
 * release.
 */
package com.weldalin.mzcz.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.weldalin.mzcz.utils.DisplayUtils;

/**
 * A view floating in its own window (added to a WindowManager by its owner) that the user drags
 * around; a tap without moving is a click. On release it snaps to the nearer side edge.
 */
public class DragView extends FrameLayout {
    private WindowManager windowManager;
    private OnMoveListener onMoveListener;
    private final int touchSlop;
    private float downRawX, downRawY;
    private int downX, downY;
    private boolean dragging;

    /** Told while the view is dragged and when the drag ends. */
    public interface OnMoveListener {
        void onMove(float x, float y);

        void onMoveEnd();
    }

    public DragView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setWindowManager(WindowManager windowManager) {
        this.windowManager = windowManager;
    }

    public void setOnMoveListener(OnMoveListener listener) {
        this.onMoveListener = listener;
    }

    private WindowManager.LayoutParams params() {
        return getLayoutParams() instanceof WindowManager.LayoutParams ? (WindowManager.LayoutParams) getLayoutParams() : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Takes every touch away from the children, so a tap on any child arrives here and becomes
        // performClick on this view.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        WindowManager.LayoutParams lp = params();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because the window moves under the finger, so
                // view-local coordinates would shift with every update.
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downX = lp == null ? 0 : lp.x;
                downY = lp == null ? 0 : lp.y;
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                // The slop is measured as |dx| + |dy|. A touch that stays within it counts as a
                // click even if it moved a little.
                if (!dragging && Math.abs(dx) + Math.abs(dy) > touchSlop) dragging = true;
                if (dragging && lp != null && windowManager != null) {
                    // The position is the start plus the total offset since the down event, not
                    // the last step, so truncation does not build up over many moves.
                    lp.x = downX + (int) dx;
                    lp.y = downY + (int) dy;
                    windowManager.updateViewLayout(this, lp);
                    if (onMoveListener != null) onMoveListener.onMove(lp.x, lp.y);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    attachToEdge();
                    if (onMoveListener != null) onMoveListener.onMoveEnd();
                } else {
                    performClick();
                }
                return true;
            default:
                // Cancel and other actions go to the default handling and leave dragging as it is
                // until the next down.
                return super.onTouchEvent(event);
        }
    }

    /** Shows the view at the nearer side edge; true if it had to move there. */
    public boolean attachToEdge() {
        setVisibility(VISIBLE);
        WindowManager.LayoutParams lp = params();
        // The view is already visible at this point, even when it cannot move.
        if (lp == null || windowManager == null) return false;
        // Compares the view's centre with the screen middle. With screenWidth 1080 and width 100,
        // lp.x 300 (centre 350) snaps to 0 and lp.x 600 (centre 650) snaps to 980.
        int x = lp.x + getWidth() / 2 < DisplayUtils.screenWidth / 2 ? 0 : DisplayUtils.screenWidth - getWidth();
        if (x == lp.x) return false;
        lp.x = x;
        windowManager.updateViewLayout(this, lp);
        return true;
    }

    public void hide() {
        setVisibility(GONE);
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE && isAttachedToWindow();
    }

    /** Takes the view out of its window. */
    public void close() {
        // Does nothing when the view is not attached, so a second call has no effect.
        if (windowManager != null && isAttachedToWindow()) windowManager.removeViewImmediate(this);
    }
}
