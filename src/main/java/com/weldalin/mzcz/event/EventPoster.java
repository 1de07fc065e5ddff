/*
 * Static helpers that build event objects and post them on the RxBus default instance, so callers
 * never create events or touch the bus directly. Most methods only wrap their argument in an
 * event. The sync-related ones first check the current-user holder, network state and the
 * SyncManager singleton, and post a RefreshEvent only when those checks pass. toggleSync differs:
 * a sync that is already running is not restarted but asked to report its progress.
 */
package com.weldalin.mzcz.event;

import androidx.annotation.Nullable;

import com.weldalin.mzcz.base.BaseApp;
import com.weldalin.mzcz.sync.SyncManager;
import com.weldalin.mzcz.mvp.model.api.NetworkUtils;
import com.weldalin.mzcz.mvp.model.biz.CurrentUserHolder;

import com.weldalin.mzcz.mvp.model.api.NetworkUtils;
import common.helper.app.util.RxBus;

public class EventPoster {

    /**
     * 发送事件
     */
    public static void post(Object event) {
        RxBus.getDefault().post(event);
    }

    /**
     * 请求刷新UI
     */
    public static void postReload() {
        post(new ReloadEvent());
    }

    /**
     * 请求显示 message, 可以为空
     */
    public static void postMessage(@Nullable String message) {
        post(new MessageEvent(message));
    }

    /**
     * 是否显示 同步提示
     */
    public static void postSyncPrompt() {
        // 没有用户登录, 并且现在手机有网
        if (!CurrentUserHolder.hasCurrentUser() && NetworkUtils.isNetworkAvailable()) {
            // 同步已经开始过, 不显示提示
            if (SyncManager.getInstance().isSyncing()) return;

            RxBus.getDefault().post(new RefreshEvent(1, true));
        }
    }

    /**
     * 是否显示 同步提示WIFI
     */
    public static void postSyncPromptIfWifi() {
        // 没有用户登录, 并且现在手机有网
        if (!CurrentUserHolder.hasCurrentUser() && NetworkUtils.isNetworkAvailable()) {
            // 同步已经开始过, 不显示提示
            if (SyncManager.getInstance().isSyncing()) return;

            // 仅在 Wi-Fi 下同步
            if (SyncManager.getInstance().getSetup().isWifiSync()
                    && !NetworkUtils.isWifi(BaseApp.getInstance())) return;

            RxBus.getDefault().post(new RefreshEvent(1, true));
        }
    }

    /**
     * 显示信息
     */
    public static void postText(@Nullable String text) {
        post(new TextEvent(text));
    }

    /**
     * 提示信息
     */
    public static void postHint(@Nullable String text) {
        post(new HintEvent(text));
    }

    /**
     * 引发同步事件：正在同步中，只会通知UI；没开始会触发同步
     */
    public static void toggleSync() {
        // A running sync is never started twice; it only re-reports progress, and the network
        // check below is skipped.
        if (SyncManager.getInstance().isSyncing()) {
            SyncManager.getInstance().notifyProgress();
            return;
        }
        // With no sync running and no network, nothing is posted.
        if (!NetworkUtils.isNetworkAvailable()) return;
        RxBus.getDefault().post(new RefreshEvent(1));
    }

    /**
     * 同步状态缓存有变化
     *
     * @param enabled true.正在同步中
     */
    public static void postSyncState(boolean enabled) {
        post(new SyncStateEvent(enabled));
    }

    /**
     * 清理数据
     */
    public static void postClear() {
        // Clearing is suppressed while a user is logged in, so a ClearEvent is posted only when
        // there is no current user.
        if (CurrentUserHolder.hasCurrentUser()) return;
        post(new ClearEvent());
    }
}
