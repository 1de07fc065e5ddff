/*
 * Counts down on the main thread's message queue, calling onTick with the remaining time and a
 * 0–100 progress, and onFinish when time runs out. Each handled tick subtracts one interval from
 * remainingMillis and posts the next tick. pause and resume add or remove messages, and
 * setProgress or reset change the same fields. The handler and the synchronized methods share the
 * instance lock.
 */
package com.weldalin.mzcz.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 进度定时器，按固定间隔回调剩余时间与进度。
 * <p>
 * 内部使用主线程的{@link android.os.Handler}实现。
 *
 * <p>
 * 示例用法:
 *
 * <pre class="prettyprint">
 * new ProgressCountDownTimer(30000, 1000) {
 *
 *     public void onTick(long millisUntilFinished, int progress) {
 *         // 还剩 millisUntilFinished 毫秒
 *     }
 *
 *     public void onFinish() {
 *         // 结束
 *     }
 * }.start();
 * </pre>
 */
public abstract class ProgressCountDownTimer {
    private static final int MSG_TICK = 1;
    private static final int MSG_PAUSE = 2;

    /**
     * @param millisInFuture   总计时时长（对应100%进度）
     * @param countDownInterval 每隔多久回调一次onTick
     */
    public ProgressCountDownTimer(long millisInFuture, long countDownInterval) {
        totalMillis = millisInFuture;
        intervalMillis = countDownInterval;
        remainingMillis = millisInFuture;
    }

    /**
     * 暂停计时.
     */
    public final void pause() {
        handler.removeMessages(MSG_TICK);
        // The queued tick is removed at once, but paused becomes true only when this
        // front-of-queue MSG_PAUSE is handled.
        handler.sendMessageAtFrontOfQueue(handler.obtainMessage(MSG_PAUSE));
    }

    /**
     * 恢复计时.
     */
    public final void resume() {
        handler.removeMessages(MSG_PAUSE);
        // A pending tick means the timer is still running. Otherwise the tick posted here is
        // handled without delay and still subtracts a full interval.
        if (handler.hasMessages(MSG_TICK)) {
            return;
        }
        handler.sendMessageAtFrontOfQueue(handler.obtainMessage(MSG_TICK));
    }

    /**
     * Start the countdown.
     *
     * @return ProgressCountDownTimer
     */
    public synchronized final ProgressCountDownTimer start() {
        if (remainingMillis <= 0) {// 用户手动设置剩余时间，可能剩余时间为0
            onFinish();
            return this;
        }
        // The first tick waits a full interval, so no onTick fires at time zero.
        handler.sendMessageDelayed(handler.obtainMessage(MSG_TICK), intervalMillis);
        return this;
    }

    /**
     * Callback fired on regular interval.
     *
     * @param millisUntilFinished 剩余毫秒进度
     * @param progress            进度（总进度100%）
     */
    public abstract void onTick(long millisUntilFinished, int progress);

    /**
     * Callback fired when the time is up.
     */
    public abstract void onFinish();

    /**
     * 取消计时，移除所有待处理的消息.
     */
    public void cancel() {
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 检查是否处于暂停状态.
     *
     * @return 是否处于暂停状态
     */
    public boolean isPaused() {
        return paused;
    }

    /**
     * 设置时长
     *
     * @param millisInFuture    总计时时长（对应100%进度）
     * @param countDownInterval 每隔多久回调一次onTick
     */
    public void reset(long millisInFuture, long countDownInterval) {
        // Only the fields change. Pending messages and the paused flag stay, so a running timer
        // keeps ticking against the new values.
        totalMillis = millisInFuture;
        intervalMillis = countDownInterval;
        remainingMillis = millisInFuture;
    }

    /**
     * 设置剩余进度
     *
     * @param progress 进度
     */
    public final void setProgress(int progress) {
        synchronized (this) {
            // Example: with a total of 30000 and progress 40, 18000 ms remain. Progress 100 leaves
            // 0, so the next start calls onFinish straight away.
            remainingMillis = (100 - progress) * totalMillis / 100;
        }
    }

    public final void stopMessages() {
        // Unlike cancel, this removes only the two message types this class posts.
        handler.removeMessages(MSG_TICK);
        handler.removeMessages(MSG_PAUSE);
    }

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            synchronized (ProgressCountDownTimer.this) {
                if (msg.what == MSG_TICK) {
                    if (paused) {
                        paused = false;
                    }
                    // Example with total 2500 and interval 1000: the first tick leaves 1500 and
                    // reports progress 40. The second leaves 500, which is below the interval, so
                    // it only schedules a tick 500 ms later without calling onTick. The third
                    // reaches -500 and calls onFinish.
                    remainingMillis -= intervalMillis;
                    if (remainingMillis <= 0) {
                        onFinish();
                    } else if (remainingMillis < intervalMillis) {
                        sendMessageDelayed(obtainMessage(MSG_TICK), remainingMillis);
                    } else {
                        // Progress is the elapsed share in whole percent, truncated: 1000 ms
                        // elapsed of 30000 gives 3.
                        int progress = (int) ((totalMillis - remainingMillis) * 100 / totalMillis);
                        onTick(remainingMillis, progress);
                        sendMessageDelayed(obtainMessage(MSG_TICK), intervalMillis);
                    }
                } else if (msg.what == MSG_PAUSE) {
                    if (!paused) {
                        paused = true;
                    }
                }
            }
        }
    };

    private long totalMillis;
    private long remainingMillis;
    private long intervalMillis;
    private boolean paused;
}
