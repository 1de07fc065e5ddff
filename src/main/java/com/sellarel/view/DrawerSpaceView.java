/*
 * Starts hidden; open shows the layer over a dim background and slides the first child down from
 * its own height above, while close slides it back up and hides the layer at the end. The opened
 * flag flips and the listener fires before either animation, so repeated calls see the new state
 * at once. A call that finds the drawer already in the wanted state just runs its callback.
 */
package com.sellarel.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

/**
 * A screen-wide layer whose first child, the space view, drops in from the top like a drawer.
 * Touching the dimmed area below the space closes it.
 */
public class DrawerSpaceView extends FrameLayout {

    public interface OnStateChangeListener {
        void onStateChange(boolean opened);
    }

    private static final long DURATION = 250;
    private static final int DIM = Color.argb(0x66, 0, 0, 0);

    private OnStateChangeListener listener;
    private boolean opened;

    public DrawerSpaceView(Context context) {
        this(context, null);
    }

    public DrawerSpaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    /**
     * The view that holds the drawer content: the first child of the layout.
     */
    public View getSpaceView() {
        return getChildAt(0);
    }

    /**
     * Told as soon as an open or close starts, before its animation.
     */
    public void setStateChangeImmediateListener(OnStateChangeListener listener) {
        this.listener = listener;
    }

    public boolean isOpened() {
        return opened;
    }

    public void open(@Nullable Runnable onOpened) {
        if (opened) {
            if (onOpened != null) onOpened.run();
            return;
        }
        opened = true;
        if (listener != null) listener.onStateChange(true);
        setVisibility(VISIBLE);
        setBackgroundColor(DIM);
        View space = getSpaceView();
        // With no fixed height and a layer not laid out yet, neither size is known, so the slide
        // waits for the first pre-draw after the layer becomes visible.
        if (space.getLayoutParams().height <= 0 && getHeight() == 0) {
            getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Removed first, so the slide runs once rather than on every later frame.
                    getViewTreeObserver().removeOnPreDrawListener(this);
                    slideIn(onOpened);
                    return true;
                }
            });
            return;
        }
        slideIn(onOpened);
    }

    private void slideIn(@Nullable Runnable onOpened) {
        View space = getSpaceView();
        // A fixed layout height wins, otherwise the layer's height is used: a 300px space starts
        // at -300 and animates to 0.
        int height = space.getLayoutParams().height > 0 ? space.getLayoutParams().height : getHeight();
        space.setTranslationY(-height);
        space.animate().translationY(0).setDuration(DURATION).withEndAction(() -> {
            if (onOpened != null) onOpened.run();
        }).start();
    }

    public void close(@Nullable Runnable onClosed) {
        if (!opened) {
            if (onClosed != null) onClosed.run();
            return;
        }
        opened = false;
        if (listener != null) listener.onStateChange(false);
        View space = getSpaceView();
        // Uses the measured height, so the space ends just above the top before the layer goes
        // GONE.
        space.animate().translationY(-space.getHeight()).setDuration(DURATION).withEndAction(() -> {
            setVisibility(GONE);
            if (onClosed != null) onClosed.run();
        }).start();
    }

    /**
     * Closes the drawer when it is open; true when it was.
     */
    public boolean closeIfOpened() {
        if (opened) {
            close(null);
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (opened && event.getAction() == MotionEvent.ACTION_UP && event.getY() > getSpaceView().getBottom()) {
            close(null);
        }
        // While the drawer is open, every touch reaching this view is consumed, so nothing beneath
        // the layer receives it; when closed, touches fall back to FrameLayout's default handling.
        return opened || super.onTouchEvent(event);
    }
}
