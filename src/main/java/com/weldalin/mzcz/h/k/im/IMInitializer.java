/*
 * Sets up the IM SDK in one pass and then logs in. It builds a TIMSdkConfig with the app id, log
 * level and log directory, initializes TIMManager and registers the message dispatcher. It then
 * assembles a TIMUserConfig whose listeners turn connection changes into SwitchEvent posts on
 * RxBus, and turn a forced logout or an expired signature into logged-out state. The user config
 * is installed before IMLoginManager.login is called with the current session's uuid and
 * signature.
 */
package com.weldalin.mzcz.h.k.im;

import android.content.Context;

import common.helper.app.util.Logger;
import common.helper.app.util.RxBus;

import com.weldalin.mzcz.event.FlagEvent;
import com.weldalin.mzcz.event.SwitchEvent;
import com.weldalin.mzcz.account.AppStorage;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.lib.spelling.core.SpellingController;
import com.weldalin.mzcz.lib.tencent_im.event.ConversationRefreshEvent;
import com.weldalin.mzcz.lib.tencent_im.event.MessageEvent;
import com.weldalin.mzcz.lib.tencent_im.utils.ChatMessageHelper;
import com.tencent.imsdk.TIMConnListener;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMSdkConfig;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMUserStatusListener;

public class IMInitializer {
    public static void init(Context context, int sdkLoggerLevel) {
        // Console printing is off and the log listener ignores every entry; the log path points
        // the SDK at the app's log directory.
        TIMSdkConfig config = new TIMSdkConfig(ChatMessageHelper.getImSdkAppId()).enableLogPrint(false)
                .setLogLevel(sdkLoggerLevel)
                .setLogPath(AppStorage.getLogDir().getAbsolutePath())
                .setLogListener((loggerLevel, sdkFeature, log) -> {
                    // Do nothing
                });

        // 初始化 SDK 核心能力
        TIMManager.getInstance().init(context, config);

        // 注册消息监听分发器
        MessageEvent.getInstance().init();

        // 设置用户配置
        TIMUserConfig userConfig = new TIMUserConfig();

        // 设置连接状态监听器
        userConfig.setConnectionListener(new TIMConnListener() {
            @Override
            public void onConnected() {
                Logger.info("onConnected");
                // 连接成功
                RxBus.getDefault().post(SwitchEvent.createOn());
            }

            @Override
            public void onDisconnected(int code, String desc) {
                Logger.info("onDisconnected");
                // 连接断开
                RxBus.getDefault().post(SwitchEvent.createOff());
            }

            @Override
            public void onWifiNeedAuth(String name) {
                // 当前连接需要 Wi-Fi 认证
                Logger.info("onWifiNeedAuth");
                // A Wi-Fi authentication request is handled like a disconnect, so subscribers see
                // the switch turn off.
                RxBus.getDefault().post(SwitchEvent.createOff());
            }
        });
        // 设置错误监听器
        userConfig.setUserStatusListener(new TIMUserStatusListener() {
            @Override
            public void onForceOffline() {
                // 当前用户被踢下线
                Logger.error("您的账号被踢下线了");
                // Login state is cleared before the spoken notice and the FlagEvent, so
                // subscribers reacting to the event already read isLoggedIn as false.
                IMLoginManager.getInstance().setLoggedIn(false);
                SpellingController.getInstance().sendText("您的账号被踢下线了");
                RxBus.getDefault().post(new FlagEvent(false, true));
            }
            
            @Override
            public void onUserSigExpired() {
                // 当前用户票据过期
                Logger.error("onUserSigExpired");
                IMLoginManager.getInstance().setLoggedIn(false);
                // This listener only re-syncs the self info; it makes no login call.
                SessionManager.syncSelfInfo();
            }
        });

        // 群组事件监听
        userConfig.setGroupEventListener(elem ->
            Logger.error("群组事件监听, type: " + elem.getTipsType() + "--getGroupId--:" + elem.getGroupId() + "--getGroupName:" + elem.getGroupName()));

        // 设置会话刷新监听器
        ConversationRefreshEvent refreshEvent = ConversationRefreshEvent.getInstance();
        // Attaches the conversation refresh listeners to the same user config before it is handed
        // to TIMManager.
        refreshEvent.applyTo(userConfig);
        // The user config is set before login below, so its listeners exist when login connects.
        TIMManager.getInstance().setUserConfig(userConfig);

        Logger.info("IM SDK Version:" + TIMManager.getInstance().getVersion());

        // The result is not awaited: a failure only resets state and posts FlagEvent(false), and a
        // null uuid or signature makes login return without trying.
        IMLoginManager.getInstance().login(SessionManager.getSelf().uuid, SessionManager.getSelf().imUserSign);
    }
}
