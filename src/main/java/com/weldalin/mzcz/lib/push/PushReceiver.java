/*
 * Receives JPush callbacks, turns each one's JSON extras into a PushMessage with Gson, then acts
 * on its type field. Custom messages handle membership expiry and level upgrades. Arriving
 * notifications also record a campaign event and, for type notice, update notice counters and run
 * listed actions. Opening a notification records the campaign again and follows its deep link, if
 * any, through the newest activity or the receiver's context.
 */
package com.weldalin.mzcz.lib.push;

import android.content.Context;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import common.helper.app.util.Logger;

import com.sellarel.fdroid.mvp.FDActivity;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.h.analytics.StatisticsManager;
import com.weldalin.mzcz.data.bean.doo.PushMessage;
import com.weldalin.mzcz.utils.DeepLinkUtils;
import com.weldalin.mzcz.utils.JsonUtils;
import com.weldalin.mzcz.utils.NoticeUtils;
import com.weldalin.mzcz.utils.StringUtils3;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送接收
 */

public class PushReceiver extends JPushMessageReceiver {
    private static final String TAG = "PushReceiver";

    /**
     * 处理分类消息
     */
    private void handleCategoryMessage(PushMessage pushMessage) {
        // Counters change only for the four known categories, but any non-empty category, known or
        // not, still triggers postStatus afterwards.
        if (StringUtils3.isNotEmpty(pushMessage.category)) {
            switch (pushMessage.category) {
                case "system":
                    NoticeUtils.addSystem(pushMessage.title);
                    break;
                case "comment":
                    NoticeUtils.addComment();
                    break;
                case "like":
                    NoticeUtils.addLike();
                    break;
                case "at":
                    NoticeUtils.addAt();
                    break;
            }
            // 更新消息状态
            NoticeUtils.postStatus();
        }
    }
    
    /**
     * 处理动作消息
     */
    private void handleActionMessage(PushMessage pushMessage) {
        if (StringUtils3.isNotEmpty(pushMessage.action)) {
            // action is a comma-separated list read item by item: "updateProfile,other" syncs the
            // profile once and ignores other. Items are not trimmed, so a space before a name
            // stops it matching.
            for (String action : pushMessage.action.split(",")) {
                switch (action) {
                    case "updateProfile":
                        // 更新用户信息
                        SessionManager.syncSelfInfo();
                        break;
                }
            }
        }
    }
    
    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        try {
            String extras = customMessage.extra;
            Logger.debug(TAG, "message extras: " + extras);
            // Gson returns null for empty input, which the check below skips.
            PushMessage pushMessage = JsonUtils.getInstance().getGson().fromJson(extras, PushMessage.class);
            if (pushMessage != null) {
                // A message with no type makes the string switch throw, and the catch below
                // absorbs that like any parse error.
                switch (pushMessage.type) {
                    case "vip_expire":
                        handleVipExpire(extras);
                        break;
                    case "upgrade":
                        handleUpgrade(extras);
                        break;
                    
                    default:
                    // do nothing
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage msg) {
        try {
            String extras = msg.notificationExtras;
            Logger.debug(TAG, "notification extras: " + extras);
            // Tracking runs before parsing, so the campaign is recorded even when the extras
            // cannot be parsed.
            StatisticsManager.getInstance().trackCampaign(context, extras, false);
            PushMessage pushMessage = JsonUtils.getInstance().getGson().fromJson(extras, PushMessage.class);
            if (pushMessage != null) {
                switch (pushMessage.type) {
                    // Only notification messages carry notice categories and actions; the category
                    // is handled before the actions.
                    case "notice":
                        handleCategoryMessage(pushMessage);
                        handleActionMessage(pushMessage);
                        break;
                    case "vip_expire":
                        handleVipExpire(extras);
                        break;
                    case "upgrade":
                        handleUpgrade(extras);
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage msg) {
        String extras = msg.notificationExtras;
        StatisticsManager.getInstance().trackCampaign(context, extras, true);
        PushMessage pushMessage = JsonUtils.getInstance().getGson().fromJson(extras, PushMessage.class);
        if (pushMessage != null && StringUtils3.isNotEmpty(pushMessage.openScheme)) {
            // 打开跳转链接
            FDActivity activity = FDActivity.getLatestActivity();
            if (activity != null) {
                // 通过Activity
                DeepLinkUtils.openUrl(activity, pushMessage.openScheme);
            } else {
                // 没有打开的页面，通过Context打开
                DeepLinkUtils.openUrlWithNewTask(context, pushMessage.openScheme, true);
            }
        }
    }
    
    @Override
    public void onRegister(Context context, String s) {
        // s is the JPush registration id, passed to statistics as the push id.
        Logger.debug(TAG, "JPush 用户注册成功 id:" + s);
        StatisticsManager.getInstance().setPushId(context, s);
    }
    
    /**
     * VIP 会员到期
     */
    private void handleVipExpire(String content) throws JSONException {
        // Re-reads the raw extras with org.json instead of using the parsed PushMessage; a missing
        // expiredAt becomes 0.
        JSONObject json = new JSONObject(content);
        long expiredAt = json.optLong("expiredAt", 0);
        SessionManager.refreshSelfInfo(expiredAt);
    }
    
    /**
     * 升级信息
     * 扩展字段privilege 不一定会有
     */
    private void handleUpgrade(String content) throws JSONException {
        JSONObject json = new JSONObject(content);
        // Missing fields become level 0 and an empty levelImage, while privilege stays null when
        // absent.
        int level = json.optInt("level", 0);
        String levelImage = json.optString("levelImage");
        String privilege = json.optString("privilege", null);
        // 同步会员信息
        SessionManager.syncLevelInfo(level, levelImage, privilege);
    }
}
