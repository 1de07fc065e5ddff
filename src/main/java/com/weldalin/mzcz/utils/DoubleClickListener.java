/*
 * Tells single taps from double taps on a view by counting ACTION_DOWN events. Each press
 * increments clickCount and posts a delayed check. The first check to run, 200 ms after the first
 * press, reports the count, removes all pending checks and resets the count.
 */
package com.weldalin.mzcz.utils;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

/**
 * 可以同时处理单击、双击事件
 */

public class DoubleClickListener implements View.OnTouchListener {
    private Handler handler;
    private int clickCount = 0;

    private Callback callback;
    private final static int CLICK_INTERVAL = 200;

    public DoubleClickListener(Callback callback) {
        this.callback = callback;

        this.handler = new Handler();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                clickCount++;

                // A count of three or more within the window fires neither callback.
                handler.postDelayed(() -> {
                    if (clickCount == 1) {
                        callback.onSingleClick();
                    } else if (clickCount == 2) {
                        callback.onDoubleClick();
                    }
                    handler.removeCallbacksAndMessages(null);
                    clickCount = 0;
                }, CLICK_INTERVAL);
                break;
            default:
                break;
        }
        // Returning false leaves the event unconsumed, so the view's own handling continues.
        return false;

    }

    public interface Callback {
        void onSingleClick();

        void onDoubleClick();
    }
}
