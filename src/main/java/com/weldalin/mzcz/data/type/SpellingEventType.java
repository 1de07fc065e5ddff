package com.weldalin.mzcz.data.type;

/**
 * 拼点事件ID
 */
public @interface SpellingEventType {
    /**
     * 空
     */
    int UNKNOWN = 0;
    /**
     * @消息
     */
    int CUSTOM_AT_TXT = 52;
    /**
     * 新用户进入
     */
    int ENTER = 10;
    /**
     * 比赛开始通知
     */
    int BEGIN = 13;
    /**
     * 拼点邀请
     */
    int INVITE = 14;
    /**
     * 群拼点邀请
     */
    int INVITE_GROUP = 1112;
    /**
     * 用户离开
     */
    int LEAVE = 11;
    /**
     * 用户更新预备状态
     */
    int PREPARE = 12;
    /**
     * 用户踢出
     */
    int KICK_OUT = 16;
    /**
     * 信息修改
     */
    int MODIFY_INFO = 15;
    /**
     * 比赛中止
     */
    int ABORT = 20;
    /**
     * 用户弃权
     */
    int WAIVER = 17;
    /**
     * 用户完成比赛
     */
    int FINISH = 18;
    /**
     * 时间超时通知
     */
    int OVERTIME = 19;
    /**
     * 催促通知
     */
    int URGE_PLAY = 21;
    /**
     * 比赛成绩
     */
    int MATCH_RESULT = 50;
    /**
     * 系统消息
     */
    int SYSTEM = 51;
    /**
     * 绑定群
     */
    int BIND_GROUP = 64;
    /**
     * 公会匹配操作
     */
    int GUILD_MATCH_ACTION = 65;
    /**
     * 公会匹配结果
     */
    int GUILD_MATCH_RESULT = 66;

    /**
     * 团队修改阵容状态
     */
    int TEAM_MEMBER_TOGGLE = 63;
    /**
     * 淘汰
     */
    int KNOCKOUT = 61;
    /**
     * 淘汰后的下一位
     */
    int KNOCKOUT_NEXT = 62;
    /**
     * 排位赛匹配操作
     */
    int QUALIFYING_MATCH_ACTION = 67;
    /**
     * 排位赛匹配结果
     */
    int QUALIFYING_MATCH_RESULT = 68;
    /**
     * 排位赛匹配确认
     */
    int QUALIFYING_MATCH_CONFIRM = 69;
    /**
     * 排位赛匹配确认结果
     */
    int QUALIFYING_MATCH_CONFIRM_RESULT = 70;

    /**
     * 极限拼点断线重连
     */
    int SPELLING_EXTREMITY_RECONNECT = 10002;
    /**
     * 极限拼点字数范围
     */
    int SPELLING_EXTREMITY_WORDS_RANGE = 10001;
}
