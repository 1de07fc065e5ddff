/*
 * Runs the app's startup, logout and online-refresh work against several singletons. startup and
 * startOnlineSync each start a plain thread that ends in refreshUserData. refreshUserData records
 * the day and loads privileges. When the network is up, it also pulls notice counts into
 * CacheStore and RxBus, does a friend sync and sign-in at most once per stored day, then refreshes
 * group, guild, team, room and order data. Most steps have no catch of their own, so an exception
 * skips every later step and lands in the thread's handler.
 */
package com.weldalin.mzcz.mvp.model.biz;

import android.content.Context;

import com.sellarel.fdroid.exception.ApiException;
import com.weldalin.mzcz.activity.bean.db.TeamInfoManager;
import com.weldalin.mzcz.base.BaseApp;
import com.weldalin.mzcz.store.social.cache.FriendCache;
import com.weldalin.mzcz.data.group.GroupInfoRepository;
import com.weldalin.mzcz.data.group.GuildCache;
import com.weldalin.mzcz.data.bean.doo.NoticeStatus;
import com.weldalin.mzcz.event.NoticeStatusEvent;
import com.weldalin.mzcz.event.StringEvent;
import com.weldalin.mzcz.lib.privilege.UserPrivilegeManager;
import com.weldalin.mzcz.lib.spelling.core.SpellingController;
import com.weldalin.mzcz.lib.spelling.core.SpellingRoomManager;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.h.analytics.StatisticsManager;
import com.weldalin.mzcz.sync.SyncManager;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.mvp.model.api.NetworkUtils;
import com.weldalin.mzcz.mvp.view.community.post.BasePostListFragment;
import com.weldalin.mzcz.storage.CacheStore;
import com.weldalin.mzcz.storage.MMKVHelper;
import com.weldalin.mzcz.utils.DateUtils2;
import com.umeng.analytics.MobclickAgent;

import com.elvishew.xlog.XLog;
import org.joda.time.DateTime;
import common.helper.app.util.RxBus;

/**
 * 应用生命周期：包括启动，注销，联网活动
 */
public class AppLifecycle {
    /**
     * 启动 App 主要做了异步初始化内容
     */
    public static void startup(Context context) {
        // refreshUserData makes blocking service calls, such as fetchNoticeStatus returning its
        // result directly, so the whole chain runs on a new thread.
        new Thread(() -> {
            try {
                // Only these two steps are gated here; refreshUserData still runs offline and does
                // its own network check for the remote parts.
                if (NetworkUtils.isNetworkAvailable()) {
                    // 同步个人信息
                    SessionManager.syncSelfInfo();
                    // 触发联网同步
                    SyncManager.getInstance().triggerAutoSync();
                }
                // 刷新用户数据
                refreshUserData();
            } catch (Exception e) {
                // Any failure is printed, logged and reported, and the thread then ends with the
                // remaining steps skipped.
                e.printStackTrace();
                XLog.e("AppLifecycle.onAppStartup", e);
                MobclickAgent.reportError(context, e);
            }
        }).start();
    }

    /**
     * 注销
     */
    public static void logout() {
        SpellingController.getInstance().disconnect();

        // 取消同步
        SyncManager.getInstance().cancelSync();
        // Cleared only after the connection is closed and sync is cancelled.
        CurrentUserHolder.setCurrentUser(null);
        // 重置动态列表的 RecycledViewPool
        BasePostListFragment.recycledViewPool = null;
    }

    /**
     * 刷新用户数据
     *
     * @throws Exception
     */
    public static void refreshUserData() throws Exception {
        // Days are compared as yyyy-MM-dd strings, so every refresh on the same calendar day
        // produces an equal key.
        String today = DateUtils2.formatDateTime(new DateTime(), "yyyy-MM-dd");

        // 记录今天日期
        if (!today.equals(MMKVHelper.get("SP_STARTUP_DATE", ""))) {
            // Written only when it differs, so repeated refreshes on one day cost no extra write.
            MMKVHelper.put("SP_STARTUP_DATE", today);
        }
        // 加载权限
        initUserPrivilege();

        // 启动灵感监听
        BaseApp.getInstance().applyInspirationShakeSetting();

        // 网络可用的情况下才同步一些内容
        if (NetworkUtils.isNetworkAvailable()) {
            // 通知状态
            NoticeStatus status = MzczApiService.getInstance().fetchNoticeStatus();
            // Counts are cached before the event is posted, so subscribers that read CacheStore
            // already see the new values.
            CacheStore.getInstance().putInt2("NOTICE_AT_COUNT", status.at);
            CacheStore.getInstance().putInt2("NOTICE_COMMENT_COUNT", status.comment);
            CacheStore.getInstance().putInt2("NOTICE_LIKE_COUNT", status.like);
            CacheStore.getInstance().putInt2("NOTICE_FOLLOW_COUNT", status.follow);
            CacheStore.getInstance().putInt2("NOTICE_GROUP_MSG_COUNT", status.group);
            CacheStore.getInstance().putInt2("NOTICE_SYSTEM_COUNT", status.system);
            RxBus.getDefault().post(new NoticeStatusEvent(status));

            // 每天只执行一次
            if (!today.equals(MMKVHelper.get("SP_CHECK_IN_DATE", ""))) {
                // 同步朋友数据
                FriendCache.INSTANCE.syncFromServer();

                MzczApiService.getInstance().signIn();

                // Saved only after friend sync and sign-in both return; if either throws, the date
                // stays old and the next refresh that day tries them again.
                MMKVHelper.put("SP_CHECK_IN_DATE", today);
            }

            // 行为统计
            StatisticsManager.getInstance().trackExpiredSessions(BaseApp.getInstance());

            // 获取社团信息
            GroupInfoRepository.INSTANCE.syncFromServer();
            // 工会信息
            GuildCache.INSTANCE.fetchGuild();

            TeamInfoManager.instance.refresh();

            // 重新加入房间
            SpellingRoomManager.rejoinRoom(null);

            // 同步订单
            try {
                MzczApiService.getInstance().syncVipOrders();
            } catch (ApiException e) {
                // Only ApiException is caught: code 10009 has its message posted as a StringEvent,
                // other codes are dropped, and other exception types propagate.
                if (e.getCode() == 10009) {
                    RxBus.getDefault().post(new StringEvent(e.getMessage()));
                }
            }
        }
    }


    /**
     * 启动联网同步
     */
    public static void startOnlineSync() {
        // Same thread and error handling as startup, but without the self-info and auto-sync
        // steps.
        new Thread(() -> {
            try {
                // 刷新用户数据
                refreshUserData();
            } catch (Exception e) {
                e.printStackTrace();
                XLog.e("AppLifecycle.onUserOnlineAgent", e);
                MobclickAgent.reportError(BaseApp.getInstance(), e);
            }
        }).start();
    }

    private static void initUserPrivilege() {
        try {
            UserPrivilegeManager.getInstance().loadPrivileges();
        } catch (Exception e) {
            // Privilege failures are logged and swallowed so the refresh goes on without them.
            XLog.e("AppLifecycle.initUserPrivilege", e);
        }
    }
}
