/*
 * Wraps two analytics SDKs behind one singleton. init configures UMConfigure/MobclickAgent and
 * AnalysysAgent (channel, encryption, time calibration, upload endpoints) and creates the instance
 * that getInstance returns, so init must run before any tracking call. The tracking methods build
 * property maps and pass them to AnalysysAgent.track, either directly or through trackEvent. Chat
 * counting keeps one "count:startMillis" string per key in the app_stat SharedPreferences.
 * trackSingleChat and trackGroup raise that count through trackSessionEvent, which reports once
 * more than 30 minutes have passed, and trackExpiredSessions reports stale entries left from
 * earlier runs.
 */
package com.weldalin.mzcz.h.analytics;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.analysys.AnalysysAgent;
import com.analysys.AnalysysConfig;
import com.analysys.EncryptEnum;
import com.weldalin.mzcz.data.bean.po.SelfInfo;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.theme.ThemeHelper;
import com.weldalin.mzcz.utils.DateUtils2;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class StatisticsManager {
    /**
     * Set only by init; getInstance returns null until init has run.
     */
    private static StatisticsManager instance;
    /**
     * Opened lazily by trackSessionEvent or trackExpiredSessions, from whichever Context reaches
     * them first.
     */
    private SharedPreferences statPreferences; // 聊天数与开始时间本地统计

    public static StatisticsManager getInstance() {
        return instance;
    }
    
    /**
     * Passes a null type, so the group_chat event it eventually reports carries only the number
     * property.
     */
    public void trackGroup(Context context) {
        trackSessionEvent(context, "group", null);
    }
    //======================================= 分析 相关操作 =========================================

    /**
     * 设置基础属性
     */
    public void setUserProfile(Context context) {
        // The session user's uuid is both the AnalysysAgent alias and the user_id profile field,
        // so events and profile share one identity.
        SelfInfo info = SessionManager.getSelf();
        AnalysysAgent.alias(context, info.uuid);
        
        Map<String, Object> properties = new HashMap<>();
        properties.put("user_id", info.uuid);
        properties.put("level", info.level);
        properties.put("vip", String.valueOf(info.userType));
        properties.put("stone", info.msCount);
        properties.put("reg_date", DateUtils2.formatMillis(info.createTime, "yyyy-MM-dd HH:mm:ss"));
        AnalysysAgent.profileSet(context, properties);
    }
    
    public static void init(Application context, String channel) {
        // Each call replaces the instance, so a second init also drops the cached preferences
        // handle of the earlier one.
        instance = new StatisticsManager();
        
        // 友盟初始化
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET", "https://api.weibo.com/oauth2/default.html");
        // 设置加密
        UMConfigure.setEncryptEnabled(true);
        // 设置是否打印sdk中的log信息
        UMConfigure.setLogEnabled(false);
        UMConfigure.init(context, UMConfigure.DEVICE_TYPE_PHONE, null);
        // 选用LEGACY_MANUAL页面采集模式
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_MANUAL);
        
        AnalysysAgent.setDebugMode(context, 0);
        //实例化类，添加相应配置
        AnalysysConfig config = new AnalysysConfig();
        config.setAppKey("YOUR_ANALYSYS_APP_KEY");
        config.setChannel(channel);
        config.setAutoProfile(true);                    // 自动采集设备属性
        config.setAutoInstallation(true);
        config.setEncryptType(EncryptEnum.AES_CBC);               // 设置加密
        config.setAllowTimeCheck(true);                           // 支持时间戳校准
        config.setMaxDiffTimeInterval(300);                       // 校准误差时间
        
        if (ThemeHelper.isNightMode()) {
            AnalysysAgent.setVisitorDebugURL(context, "wss://ark-customer-01.analysys.cn:4091");
        }
        AnalysysAgent.setVisitorConfigURL(context, "https://ark-customer-01.analysys.cn:4089");
        AnalysysAgent.setUploadURL(context, "https://ark-customer-01.analysys.cn:4089");
        AnalysysAgent.init(context, config);
    }
    
    /**
     * 设置推送Id(极光)
     */
    public void setPushId(Context context, String pushId) {
        // "$JPUSH" labels which push provider the id belongs to.
        AnalysysAgent.setPushID(context, "$JPUSH", pushId);
    }
    
    /**
     * 手动追踪激活App
     */
    public void trackCampaign(Context context, String trackingId, boolean isClick) {
        AnalysysAgent.trackCampaign(context, trackingId, isClick);
    }
    
    /**
     * 自定义事件
     *
     * @param eventName  事件名称
     * @param properties 事件属性
     */
    public void trackEvent(Context context, String eventName, Map<String, Object> properties) {
        AnalysysAgent.track(context, eventName, properties);
    }

    /**
     * 按钮点击事件统计
     *
     * @param btnName 按钮名字
     */
    public void trackButtonClick(Context context, String pageKey, String btnName) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("page_name", pageKey);
        properties.put("btn_name", btnName);
        AnalysysAgent.track(context, "btn_click", properties);
    }

    /**
     * 分享注册统计
     *
     * @param pageName   分享页面
     * @param shareCount 分享平台
     */
    public void trackShare(Context context, String pageName, SHARE_MEDIA shareCount) {
        String shareTo;
        // Maps the share platform to a display label; any platform other than the five listed is
        // reported as 其它, and a null argument throws NullPointerException at the switch.
        switch (shareCount) {
            case QQ:
                shareTo = "QQ好友";
                break;
            case QZONE:
                shareTo = "QQ空间";
                break;
            case WEIXIN:
                shareTo = "微信好友";
                break;
            case WEIXIN_CIRCLE:
                shareTo = "朋友圈";
                break;
            case SINA:
                shareTo = "微博";
                break;
            default:
                shareTo = "其它";
                break;
        }
        Map<String, Object> properties = new HashMap<>();
        properties.put("type", pageName);
        properties.put("share_to", shareTo);
        // Goes through the singleton rather than this; both end in trackEvent with the invite
        // event.
        getInstance().trackEvent(context, "invite", properties);
    }

    //====================================== 聊天时长统计 =========================================
    
    /**
     * 会话统计。 单次会话超过30分钟时，统计会话的聊天数量。
     *
     * @param isTempChat 好友|临时
     */
    public void trackSingleChat(Context context, boolean isTempChat) {
        // Friend and temporary chats keep separate counters (single and single_temp), and both are
        // reported as private_chat with type 好友 or 临时.
        trackSessionEvent(context, isTempChat ? "single_temp" : "single", isTempChat ? "临时" : "好友");
    }
    
    /**
     * Each call counts one chat. When the key is absent, the default "0:now" gives count 1 with a
     * start time of now, and that pair is then stored. Example: stored "4:1000" and a call at now
     * = 1000 + 1800001 gives count 5; the gap exceeds 1800000 ms, so the event is sent with number
     * 5 and the key is removed, and the next call starts over from "0:now".
     */
    private void trackSessionEvent(Context context, String key, String type) {
        if (statPreferences == null) {
            statPreferences = context.getSharedPreferences("app_stat", Context.MODE_PRIVATE);
        }
        
        final long now = System.currentTimeMillis();
        final String def = "0:" + now;
        String value = statPreferences.getString(key, def);
        // Index 0 holds the count and index 1 holds the session start in milliseconds.
        String[] statPair = value.split(":");
        
        int count = Integer.valueOf(statPair[0]);
        long lastTime = Long.parseLong(statPair[1]);

        // 累计聊天数，超过30分钟则上报
        count++;
        // 30 * 60 * 1000 = 1800000 ms. The test is strict, so a gap of exactly 30 minutes still
        // counts toward the same session.
        if ((now - lastTime) > 30 * 60 * 1000) {
            Map<String, Object> properties = new HashMap<>();
            if (type != null) {
                properties.put("type", type);
            }
            properties.put("number", count);
            // Only the two single keys become private_chat; every other key, including group,
            // becomes group_chat.
            String event = key.equals("single") || key.equals("single_temp")
                    ? "private_chat"
                    : "group_chat";
            trackEvent(context, event, properties);
            // Removing the key makes the next call begin a new session from the default value.
            statPreferences.edit().remove(key).apply();
        }
        else {
            // lastTime is written back unchanged, so the window runs from the session's first
            // chat, not its latest one.
            statPreferences.edit().putString(key, count + ":" + lastTime).apply();
        }
    }
    
    /**
     * 处理遗留的过期聊天会话统计
     */
    public void trackExpiredSessions(Context context) {
        if (statPreferences == null) {
            statPreferences = context.getSharedPreferences("app_stat", Context.MODE_PRIVATE);
        }
        
        // Iterates every key in app_stat and re-reads each value with getString, so each stored
        // value must be a "count:time" string.
        Map<String, ?> snap = statPreferences.getAll();
        final long now = System.currentTimeMillis();
        final String def = "0:" + now;
        for (Map.Entry<String, ?> item : snap.entrySet()) {
            String key = item.getKey();
            String value = statPreferences.getString(key, def);
            String[] statPair = value.split(":");
            
            // Unlike trackSessionEvent, the count is not incremented here: the stored number is
            // reported as it is.
            int count = Integer.valueOf(statPair[0]);
            long lastTime = Long.parseLong(statPair[1]);
            if ((now - lastTime) > 30 * 60 * 1000) {
                Map<String, Object> properties = new HashMap<>();
                String type = null;
                // The type is derived from the key because this path has no caller-supplied type.
                if (key.equals("single")) {
                    type = "好友";
                }
                else if (key.equals("single_temp")) {
                    type = "临时";
                }
                if (type != null) {
                    properties.put("type", type);
                }
                properties.put("number", count);
                String event = key.equals("single") || key.equals("single_temp")
                        ? "private_chat"
                        : "group_chat";
                trackEvent(context, event, properties);

                // Only expired entries are removed; recent ones stay for trackSessionEvent to keep
                // counting.
                statPreferences.edit().remove(key).apply();
            }
        }
    }
}
