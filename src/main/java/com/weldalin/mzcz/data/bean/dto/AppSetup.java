/*
 * Holds the user's app settings, with most switches stored as the strings "on" or "off" and
 * defaults set in the field initialisers. Three static helpers convert between those strings and
 * booleans.
 */
package com.weldalin.mzcz.data.bean.dto;

/**
 * 应用设置
 */
public class AppSetup {
    /**
     * 默认作者模式
     */
    public String clientMode = "interestMode";
    /**
     * 圈子消息推送：on/off
     */
    public String circleMsgPush = "on";
    /**
     * at消息推送：on/off
     */
    public String atMsgPush = "on";
    /**
     * 评论和回复消息推送：on/off
     */
    public String commentMsgPush = "on";
    /**
     * 赞消息推送：on/off
     */
    public String likeMsgPush = "on";
    /**
     * 对非好友可见：on/off
     */
    public String circleVisible = "on";
    /**
     * 隐藏浏览犀圈：on/off
     */
    public String hideBrowseCircle = "off";
    /**
     * 添加好友设置：
     * AllowType_Type_AllowAny=所有人可添加,
     * AllowType_Type_NeedConfirm=需要再通过,
     * AllowType_Type_DenyAny=不允许任何人添加
     */
    public String addFriendAllowType = "AllowType_Type_AllowAny";
    /**
     * 字数统计：Default_Type_Character（默认是中文字符、Default_Type_Word=单词） All_Type_Character（所有是中文字符、All_Type_Word=单词）
     * QuoteString_Type_Character（忽略引号内的字符、QuoteString_Type_Word=单词）
     */
    public String writeStatisticsType = "All_Type_Character";

    /**
     * Only the exact lowercase "on" counts as enabled, so null, "off", "ON" or any other text
     * returns false.
     */
    public static boolean isEnable(String status) {
        return "on".equals(status);
    }

    /**
     * Anything that isn't exactly "on" flips to "on", including null: not("off") and not(null)
     * both give "on".
     */
    public static String not(String status) {
        return "on".equals(status) ? "off" : "on";
    }

    public static String status(boolean status) {
        return status ? "on" : "off";
    }
}
