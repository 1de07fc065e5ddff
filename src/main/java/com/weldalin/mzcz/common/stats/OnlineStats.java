/*
 * Measures foreground time per day in seconds, with foreground changes debounced by one second on
 * a Handler. setForeground records the flag and reschedules checkTask. When the check finds the
 * flag differs from the last seen state, it either records a start time or passes the elapsed
 * seconds to dispatchDuration. That method adds them to the day's total in MMKV and notifies
 * listeners. init must run before setForeground or addListener, since it creates the handler, the
 * list and the task.
 */
package com.weldalin.mzcz.common.stats;

import android.os.Handler;

import com.weldalin.mzcz.storage.MMKVHelper;

import common.helper.app.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线时长统计器
 */
public class OnlineStats {

    private static final OnlineStats instance = new OnlineStats();

    public static OnlineStats getInstance() {
        return instance;
    }



    private List<DurationListener> listeners;



    private Handler handler;
    /**
     * 是否在前台
     */
    private boolean foreground;
    private boolean lastForeground;
    /**
     * 开始前台时间戳(秒)
     * 用于计算在前台的时长秒
     */
    private long startTime;
    /**
     * 检测任务
     * 前台状态设置1秒后检测是否变化
     */
    private Runnable checkTask;


    public void init() {
        // Handler() binds to the calling thread's Looper, so init needs a thread that has one, and
        // checkTask runs there.
        handler = new Handler();
        listeners = new ArrayList<>(1);
        checkTask = () -> {
            // A flip and flip back within one second reschedules the task, which then sees no
            // change, so nothing is recorded.
            if (foreground != lastForeground) {
                if (foreground) {
                    Logger.log("OnlineStats", "APP在前台");
                    startTime = System.currentTimeMillis() / 1000L;
                } else {
                    Logger.log("OnlineStats", "APP在后台");
                    int duration = (int) (System.currentTimeMillis() / 1000L - startTime);
                    dispatchDuration(duration);
                }
                lastForeground = foreground;
            }
        };
    }

    /**
     * 将保存的时长重置为0
     */
    public void resetDuration() {
        saveDuration(0);
    }

    /**
     * 开启计时
     */
    public void restart() {
        // Resets the start time and the stored total, but leaves lastForeground unchanged.
        startTime = System.currentTimeMillis() / 1000L;
        resetDuration();
    }

    /**
     * 设置前台信息
     * 任务在1秒后执行
     */
    public void setForeground(boolean foreground) {
        this.foreground = foreground;
        handler.removeCallbacks(checkTask);
        handler.postDelayed(checkTask, 1000L);
    }

    public void addListener(DurationListener listener) {
        listeners.add(listener);
    }

    public void removeListener(DurationListener listener) {
        listeners.remove(listener);
    }

    private void dispatchDuration(int duration) {
        // The day index counts UTC days since the epoch; for example, 172800000 ms gives day 2. On
        // a new day the session replaces the stored total, and the whole session counts toward the
        // day on which it ended.
        final int today = (int) (System.currentTimeMillis() / 86400000L);
        if (today != MMKVHelper.get("SP_ONLINE_TIME", 0)) {
            MMKVHelper.put("SP_ONLINE_TIME", today);
        } else {
            duration += MMKVHelper.get("SP_ONLINE_DURATION", 0);
        }
        saveDuration(duration);
        // Listeners receive the day's running total, not just this session's length.
        for (DurationListener listener : listeners) {
            listener.onDurationUpdated(duration);
        }
    }

    private void saveDuration(int duration) {
        MMKVHelper.put("SP_ONLINE_DURATION", duration);
    }

    public interface DurationListener {
        void onDurationUpdated(int duration);
    }
}
