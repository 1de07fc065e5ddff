/*
 * Runs subclassed services as foreground services on Android 8.0 and later, and offers static
 * helpers that start and stop them by version. On those versions onCreate posts the notification
 * from fields a subclass sets in its constructor, and registers a receiver whose action is the
 * concrete class name. stopServiceCompat broadcasts that action, and the receiver leaves the
 * foreground and stops the service 2000 ms later. A start command arriving in that window cancels
 * the pending stop.
 */
package com.weldalin.mzcz.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import common.helper.app.util.ActivityStack;

import com.weldalin.mzcz.R;

public abstract class BaseService extends Service {
    protected String channelId;
    protected String channelName;
    /**
     * Unboxed when passed to startForegroundWithChannel, so a subclass that leaves it null makes
     * onCreate throw a NullPointerException on Android 8.0 and later.
     */
    protected Integer notificationId;
    protected String contentTitle;
    protected String contentText;

    private BroadcastReceiver stopReceiver;
    private Handler handler;
    private Runnable stopRunnable;

    public static void stopServiceCompat(Context context, Class<?> serviceClass) {
        // The broadcast action must equal the filter onCreate registers with getClass().getName(),
        // so serviceClass has to be the concrete subclass; if no instance is running, nothing
        // receives it and nothing stops.
        if (isAndroidOreo()) {
            //初始化时配置了stopReceiver接收广播来stopForeground并停止服务
            context.sendBroadcast(new Intent(serviceClass.getName()));
        } else {
            stopServiceDirect(context, serviceClass);
        }
    }

    public static void stopServiceDirect(Context context, Class<?> serviceClass) {
        try {
            context.stopService(new Intent(context, serviceClass));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (isAndroidOreo()) {
            // Posting the notification here, as the service is created, meets the rule that a
            // service started with startForegroundService must call startForeground.
            startForegroundWithChannel(channelId, channelName, notificationId, contentTitle, contentText);
            // 收到停止广播后延迟停止服务
            stopReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The handler is made on the first stop broadcast, on the thread running
                    // onReceive; a later broadcast removes the stop still pending, so the 2000 ms
                    // delay restarts from the latest one.
                    if (handler != null) {
                        handler.removeCallbacks(stopRunnable);
                    } else {
                        handler = new Handler();
                    }
                    stopRunnable = () -> {
                        // 移除前台service
                        stopForeground(true);
                        // 停止service
                        stopSelf();
                    };
                    // Example: a stop broadcast at 0 ms stops the service at 2000 ms, unless
                    // onStartCommand at, say, 1500 ms removes the runnable first.
                    handler.postDelayed(stopRunnable, 2000);
                }
            };
            registerReceiver(stopReceiver, new IntentFilter(getClass().getName()));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isAndroidOreo()) {
            if (stopReceiver != null) {
                unregisterReceiver(stopReceiver);
            }
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Null until the first stop broadcast; a new start cancels a stop still waiting out its
        // delay, keeping the service alive.
        if (handler != null) {
            handler.removeCallbacks(stopRunnable);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public void showForegroundNotification() {
        if (isAndroidOreo()) {
            startForegroundWithChannel(channelId, channelName, notificationId, contentTitle, contentText);
        }
    }

    /**
     * 后台启动服务
     */
    public static boolean startServiceCompat(Context context, Class<?> serviceClass) {
        // 尽量使用当前Activity作为上下文启动服务
        Context activity = ActivityStack.getInstance().getTopActivity();
        if (activity != null) {
            context = activity;
        }

        try {
            // Android8.0起使用startForegroundService启动
            Intent intent = new Intent(context, serviceClass);
            if (isAndroidOreo()) {
                // On Android 8.0 and later the started service must then post its notification in
                // time, which BaseService.onCreate does.
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean startServiceDirect(Context context, Class<?> serviceClass) {
        return startServiceIntent(context, new Intent(context, serviceClass));
    }

    public static boolean startServiceIntent(Context context, Intent intent) {
        try {
            context.startService(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean isAndroidOreo() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    protected void startForegroundWithChannel(String channelId, String channelName, int notificationId, String contentTitle, String contentText) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel is created only when absent, so an existing channel keeps the name and
        // importance it was first made with.
        if (notificationManager.getNotificationChannel(channelId) == null) {
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_MIN);
            // 不显示角标
            channel.setShowBadge(false);
            notificationManager.createNotificationChannel(channel);
        }
        NotificationCompat.Builder notification = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.jpush_notification_icon)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setOnlyAlertOnce(true);
        // setOnlyAlertOnce keeps repeated calls with the same id, as from
        // showForegroundNotification, from alerting again.
        startForeground(notificationId, notification.build());
    }
}
