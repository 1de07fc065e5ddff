/*
 * Enforces a writing lock while RoomController reports running. Each start command builds, on a
 * new thread, a whitelist of launcher apps plus custom entries, picks UsageStatsManager or
 * ActivityManager, and replaces any timer with one calling checkForegroundApp every 250 ms. A
 * check that finds another, non-exempt app in front sends the user home and reopens
 * WriteBookActivity above it. Start threads and onDestroy share the timer and the destroyed flag
 * under the service's monitor.
 */
package com.weldalin.mzcz.service;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.PendingIntent;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.weldalin.mzcz.data.bean.po.RoomWhiteSheet;
import com.weldalin.mzcz.data.group.RoomWhiteSheetCache;
import com.weldalin.mzcz.room.RoomController;
import com.weldalin.mzcz.mvp.view.write.book.WriteBookActivity;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.utils.AppListUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;

/**
 * 码字锁定服务：Android5.0之前使用ActivityManager，
 * 之后使用UsageStatsManager检测前台应用
 */

public class RoomService extends BaseService {

    public RoomService() {
        channelId = "WriteLock";
        channelName = "码字锁定";
        notificationId = 1;
        contentTitle = "码字锁定已开启";
        contentText = "抓紧时间码字吧！";
    }

    private UsageStatsManager usageStatsManager;

    private ActivityManager activityManager;

    /**
     * Volatile because a start thread replaces the set while the timer thread reads it.
     */
    private volatile Set<String> whitelist;

    private Timer timer;

    private boolean destroyed;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    final void checkForegroundApp() {
        String packageName = null;
        if (usageStatsManager != null) {
            // Android5.0及以上用这个
            long endTime = System.currentTimeMillis();
            // Only stats from the last 2000 ms are asked for; an empty result leaves packageName
            // null, so the check returns.
            long beginTime = endTime - 2000;
            List<UsageStats> usageStats = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_BEST, beginTime, endTime);
            if (CollectionUtils.isCollectionNotEmpty(usageStats)) {
                UsageStats recentStats = null;
                for (UsageStats us : usageStats) {
                    // With <=, an entry tied on last-used time with the current pick replaces it,
                    // so the later one in the list wins.
                    if (recentStats == null || recentStats.getLastTimeUsed() <= us.getLastTimeUsed()) {
                        recentStats = us;
                    }
                }
                if (recentStats != null) {
                    packageName = recentStats.getPackageName();
                }
            }
        } else if (activityManager != null) {
            // 低版本用这个
            List<ActivityManager.RunningTaskInfo> forgroundTaskInList = activityManager.getRunningTasks(1);
            // getRunningTasks lists the most recent task first, so index 0 is the task in front.
            ActivityManager.RunningTaskInfo forgroundApp = forgroundTaskInList.get(0);
            packageName = forgroundApp.topActivity.getPackageName();
        }

        if (packageName == null ||
            packageName.equals("com.weldalin.mzcz") ||     // 本应用
            packageName.equals("android") ||            // 系统
            packageName.contains("applocker")) {        // 应用锁
            return;
        }

        // The start thread assigns whitelist before it schedules the timer, so it is set by the
        // first tick.
        if (whitelist.contains(packageName)) {
            return;
        }

        // 回到桌面后再打开WriteBookActivity
        try {
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.addCategory(Intent.CATEGORY_HOME);

            Intent resume = new Intent(this, WriteBookActivity.class);

            // getActivities starts both intents as one back stack, home below WriteBookActivity;
            // request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, and it fires again
            // on every 250 ms tick that still finds such an app in front.
            PendingIntent.getActivities(this, 0, new Intent[]{home, resume}, PendingIntent.FLAG_UPDATE_CURRENT).send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    @Override public void onDestroy() {
        // Stops further checks before the base class tears down; a start thread still running
        // sees destroyed and schedules no timer.
        synchronized (this) {
            destroyed = true;
            if (timer != null) {
                timer.cancel();
            }
        }
        super.onDestroy();
    }

    @Override public int onStartCommand(final Intent intent, int flags, int startId) {
        // If the lock is not running the service stops itself, and START_NOT_STICKY keeps the
        // system from restarting it.
        if (!RoomController.isRunning()) {
            stopSelf();
            return START_NOT_STICKY;
        }

        // Each start command spawns its own thread, so onStartCommand returns at once and two
        // threads may run together; the lock below settles which timer survives.
        new Thread(() -> {

            // 1. 构建白名单
            List<String> allHomeApps = AppListUtils.getHomeApps(getApplication());
            // Every start rebuilds the whitelist from scratch: launcher apps plus custom entries.
            // It is built aside and swapped in whole, as a running timer's checks read it.
            Set<String> apps = new HashSet<>(allHomeApps);

            // + 自定义
            List<RoomWhiteSheet> whiteSheets = RoomWhiteSheetCache.getInstance().findAll();
            for (RoomWhiteSheet whiteSheet : whiteSheets) {
                apps.add(whiteSheet.pkg);
            }
            whitelist = apps;

            // 2. 初始化使用量统计
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                usageStatsManager = (UsageStatsManager) getSystemService(USAGE_STATS_SERVICE);
            } else {
                activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            }

            // 3. 定时
            // Under the service's lock, so a racing start or onDestroy cannot leave a timer running.
            synchronized (RoomService.this) {
                // Cancelling the previous timer first leaves at most one schedule after repeated
                // starts; if onDestroy has already run, no new one is made.
                if (timer != null) {
                    timer.cancel();
                }
                if (destroyed) {
                    return;
                }
                timer = new Timer();
                // First check after 250 ms, then every 250 ms, on the timer's own thread.
                timer.schedule(new ForegroundAppChecker(RoomService.this), 250, 250);
            }

        }).start();
        return START_STICKY;
    }

    @Nullable @Override public IBinder onBind(Intent intent) {
        return null;
    }
}
