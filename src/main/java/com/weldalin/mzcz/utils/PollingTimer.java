package com.weldalin.mzcz.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a job on the main thread once after a delay, or again and again at a fixed period, until
 * cancelled. A new schedule replaces the previous one.
 */
public class PollingTimer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable pending;

    public interface Job {
        void run(PollingTimer timer);
    }

    /** Once, after delayMillis. */
    public void schedule(long delayMillis, Job job) {
        cancel();
        pending = () -> {
            pending = null;
            job.run(this);
        };
        handler.postDelayed(pending, delayMillis);
    }

    /** Every periodMillis, the first time after one period. */
    public void start(long periodMillis, Job job) {
        cancel();
        pending = new Runnable() {
            @Override
            public void run() {
                handler.postDelayed(this, periodMillis);
                job.run(PollingTimer.this);
            }
        };
        handler.postDelayed(pending, periodMillis);
    }

    public void cancel() {
        if (pending != null) handler.removeCallbacks(pending);
        pending = null;
    }

    public void stop() {
        cancel();
    }
}
