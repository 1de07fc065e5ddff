/* Stand-in for LRecyclerView (com.github.jdsjlzx), which is not served: a plain own version (a RecyclerView with a
 * pull-to-refresh header, header and footer views, and load-more at the end). */
package com.github.jdsjlzx.util;

import android.os.Handler;
import android.os.Looper;

/** Runs posted tasks on the main thread. */
public class WeakHandler {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public boolean post(Runnable r) {
        return handler.post(r);
    }

    public boolean postDelayed(Runnable r, long delayMillis) {
        return handler.postDelayed(r, delayMillis);
    }

    public void removeCallbacks(Runnable r) {
        handler.removeCallbacks(r);
    }

    public void removeCallbacksAndMessages(Object token) {
        handler.removeCallbacksAndMessages(token);
    }
}
