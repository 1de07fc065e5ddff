/*
 * Holds a LiveClient connection open while the service runs in the foreground. onCreate makes the
 * client, registers itself as its callback and listens for connectivity changes; each start
 * command and each broadcast showing an active Wi-Fi or mobile network start a connect on a new
 * thread when the client is not connected. Client states and server messages become ResultEvents
 * on RxBus, and some message codes close the client.
 */
package com.weldalin.mzcz.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;

import androidx.annotation.Nullable;

import common.helper.app.util.Logger;
import common.helper.app.util.RxBus;

import com.weldalin.mzcz.event.ResultEvent;
import com.weldalin.mzcz.lib.write.live.WriteLiveHeartbeat;
import com.weldalin.mzcz.lib.write.live.client.LiveCallback;
import com.weldalin.mzcz.lib.write.live.client.LiveClient;
import com.weldalin.mzcz.utils.JsonUtils;

public class WriteLiveService extends BaseService implements LiveCallback {

    public WriteLiveService() {
        channelId = "WriteActivity";
        channelName = "码字日更";
        notificationId = 3;
        contentTitle = "日更活动进行中";
        contentText = "~(ง •_•)ง,加油";
    }

    @Override public void onCreate() {
        super.onCreate();

        // One client per service instance, with a fixed host and port; onDestroy closes it.
        liveClient = new LiveClient("203.0.113.10", 11222);
        liveClient.setCallback(this);

        // 监听网络连接
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // The receiver is kept in a field so onDestroy can unregister it.
        registerReceiver(networkReceiver = new NetworkReceiver(), filter);
    }

    @Override public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(networkReceiver);

        liveClient.setState(0);
        liveClient.close();
    }

    @Override public int onStartCommand(Intent intent, int flags, int startId) {
        // The base call cancels any stop still pending from stopServiceCompat before a connection
        // attempt is made.
        int value = super.onStartCommand(intent, flags, startId);

        connectIfNeeded();

        return value;
    }

    @Nullable @Override public IBinder onBind(Intent intent) {
        return null;
    }

    private LiveClient liveClient;

    private void showMessage(String msg) {
        RxBus.getDefault().post(ResultEvent.messageResult(msg));
    }

    private void connectIfNeeded() {
        // Connecting runs on a new thread, since both callers run on the main thread; when already
        // connected nothing starts.
        if (!liveClient.isConnected()) {
            // 不在连接中，重连接
            new Thread(() -> liveClient.connect()).start();
        }
    }


    // region 网络强制重连

    /**
     * 监听网络连接
     */
    private NetworkReceiver networkReceiver;

    public class NetworkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
                // No active network, or any type other than Wi-Fi and mobile, triggers no
                // reconnect.
                if (activeNetInfo != null
                    && (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI
                        || activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE)) {
                    // 如果网络是可连接的, 进行重连试验
                    connectIfNeeded();
                    Logger.debug("devtag", "connecting ...");
                }
            }
        }
    }
    // endregion

    // region LiveCallback
    @Override public void onStateChanged(int state) {
        // State 0 always posts the connection-error message, state 2 posts it only while the
        // client is reconnecting, state 1 posts the enabled event, and other states are ignored.
        switch (state) {
            case 0:
                showMessage("网络连接异常");
                break;
            case 2:
                if (liveClient.isReconnecting()) {
                    showMessage("网络连接异常");
                }
                break;
            case 1:
                showDefaultNotice();
                break;
        }
    }

    private void showDefaultNotice() {
        RxBus.getDefault().post(ResultEvent.enabledResult());
    }

    @Override public void onMessage(String msg) {
        try {
            // Any exception from parsing or handling, such as malformed JSON, is printed and
            // swallowed, so one bad message does not break the callback.
            WriteLiveHeartbeat idt = JsonUtils.getInstance().getGson().fromJson(msg, WriteLiveHeartbeat.class);
            // Codes 20001 and 20009 post a message and close the client, 2 is only logged, 20018
            // posts the same enabled event as state 1, and other codes are ignored.
            switch (idt.code) {
                case 20001:
                    Logger.info("devtag", "强制踢下线");
                    showMessage("已登录其它终端");
                    liveClient.close();
                    break;
                case 20009:
                    Logger.info("devtag", "手机时间");
                    showMessage("手机时间有误");
                    liveClient.close();
                    break;
                case 2:
                    // 服务器响应
                    Logger.info("devtag", "服务器回应");
                    break;
                case 20018:
                    Logger.info("devtag", "锁定通道");
                    showDefaultNotice();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // endregion
}
