/*
 * Keeps a LiveClient connection open while the service runs and turns server messages and network
 * changes into LiveEvent posts on RxBus. onCreate builds the client and registers a connectivity
 * receiver; onStartCommand and that receiver both call connectIfNeeded, which connects on a new
 * thread only when the client reports it is not connected. onDestroy unregisters the receiver and
 * disconnects. Errors go out as LiveEvent.error with a message, and channel locks and recovered
 * connections go out as LiveEvent.sync.
 */
package com.weldalin.mzcz.lib.write.live;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import common.helper.app.util.RxBus;
import common.helper.app.util.Logger;
import com.weldalin.mzcz.data.event.LiveEvent;
import com.weldalin.mzcz.lib.write.live.client.LiveClient;
import com.weldalin.mzcz.lib.write.live.client.LiveListener;
import com.weldalin.mzcz.util.JsonHelper;

/**
 * 直播服务，维持直播的长连接
 */
public class WriteLiveService extends Service implements LiveListener {
    private LiveClient liveClient;
    private NetworkReceiver networkReceiver;
    
    @Override
    public IBinder onBind(Intent intent) {
        // Binding throws, so the service can only be started, not bound.
        throw new UnsupportedOperationException("Not yet implemented");
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        liveClient = new LiveClient("203.0.113.10", 11222);
        // The service receives the client's onMessage and onNetworkState callbacks.
        liveClient.setListener(this);
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        networkReceiver = new NetworkReceiver();
        // This receiver gets the system connectivity broadcasts.
        // It is unregistered in onDestroy.
        registerReceiver(networkReceiver, intentFilter);
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 未连接服务器才进行连接
        connectIfNeeded();
        // START_STICKY makes the system recreate the service after it is killed and call
        // onStartCommand again, which retries the connection.
        return START_STICKY;
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(networkReceiver);
        liveClient.setState(0);
        liveClient.disconnect();
    }
    
    private void connectIfNeeded() {
        if (!liveClient.isConnected()) {
            // connect runs off the main thread because Android forbids network I/O there.
            new Thread(() -> liveClient.connect()).start();
        }
    }
    
    @Override
    public void onMessage(String msg) {
        try {
            // Bad JSON or a null result lands in the catch below, and any code not listed is
            // ignored.
            WriteLiveHeartbeat event = JsonHelper.gson().fromJson(msg, WriteLiveHeartbeat.class);
            switch (event.code) {
                // The kick and clock-error cases post an error and disconnect, but the service
                // keeps running, so a later connectivity broadcast can connect again.
                case 20001:
                    // 强制踢下线
                    Logger.info("devtag", "强制踢下线");
                    postErrorEvent("已登录其它终端");
                    liveClient.disconnect();
                    break;
                case 20009:
                    // 手机时间错误
                    Logger.info("devtag", "手机时间");
                    postErrorEvent("手机时间有误");
                    liveClient.disconnect();
                    break;
                // Heartbeat replies are only logged.
                case 2:
                    // 心跳回应
                    Logger.info("devtag", "服务器回应");
                    break;
                case 20018:
                    // 锁定通道
                    Logger.info("devtag", "锁定通道");
                    postSyncEvent();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void onNetworkState(int state) {
        // State 0 posts an error and 1 posts a sync; 2 posts an error only when the client reports
        // itself active, and any other value is ignored.
        switch (state) {
            case 0:
                postErrorEvent("网络连接异常");
                break;
            case 1:
                postSyncEvent();
                break;
            case 2:
                if (liveClient.isActive()) {
                    postErrorEvent("网络连接异常");
                }
                break;
        }
    }
    
    private void postSyncEvent() {
        RxBus.getDefault().post(LiveEvent.sync());
    }
    
    private void postErrorEvent(String error) {
        RxBus.getDefault().post(LiveEvent.error(error));
    }
    
    public class NetworkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 有WiFi或移动网络时尝试连接
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (mConnectivityManager != null) {
                NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
                // Only WiFi or mobile networks start a connection attempt; no active network or
                // any other type leaves the client as it is.
                if (mNetworkInfo != null && (mNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI
                        || mNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE)) {
                    connectIfNeeded();
                    Logger.error("devtag", "connecting ...");
                }
            }
        }
    }
}
