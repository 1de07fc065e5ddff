/*
 * Integer message-type codes: link messages use 101–108, and group-chat control and event messages
 * use 1101–1113. Several values (14, 50, 52 and 1112) equal codes in SpellingEventType, so the
 * same numeric type field can be matched against either set. New values must avoid these ranges
 * and the shared codes.
 */
package com.weldalin.mzcz.data.type;

/**
 * 服务器定义的消息类型
 */
public @interface IMMessageType {
    /**
     * 空类型
     */
    int UNKNOWN = 0;

    /**
     * 活动链接
     */
    int LINK_ACTIVITY = 101;
    /**
     * 圈子链接
     */
    int LINK_CIRCLE = 102;
    /**
     * 帖子链接
     */
    int LINK_POST = 103;
    /**
     * 文章链接
     */
    int LINK_ARTICLE = 104;
    /**
     * 用户链接
     */
    int LINK_USER = 105;
    /**
     * 群聊链接
     */
    int LINK_GROUP = 106;
    /**
     * 公会链接
     */
    int LINK_GUILD = 107;
    /**
     * 阵容链接
     */
    int LINK_TEAM = 108;
    /**
     * 比赛成绩
     */
    int MATCH_RESULT = 50;

    /**
     * @消息
     */
    int CUSTOM_AT_TXT = 52;

    /**
     * Same value as SpellingEventType.INVITE.
     */
    int INVITE = 14;

    /**
     * 群聊-屏蔽消息
     */
    int SHIELD_CONVERSATION = 1106;
    /**
     * 群聊-取消屏蔽消息
     */
    int SHIELD_CONVERSATION_CANCEL = 1107;
    /**
     * 群聊-封禁
     */
    int GROUP_BANNED = 1108;
    /**
     * 群聊-取消封禁
     */
    int GROUP_BANNED_CANCEL = 1109;
    /**
     * 群聊-禁言
     */
    int SILENCE = 1102;
    /**
     * 群聊-类型
     */
    int GROUP_TYPE = 1103;
    /**
     * 群聊-群通知
     */
    int GROUP_NOTIFY = 1101;
    /**
     * 群聊-临时会话设置
     */
    int GROUP_TEMP_CHAT = 1104;
    /**
     * 群聊-用户昵称
     */
    int GROUP_USER_NICK_NAME = 1105;

    /**
     * 拼点邀请
     */
    int GROUP_SPELLING_INVITE = 1112;

    /**
     * 红包
     */
    int CHAT_LUCKY_MONEY = 1113;

    /**
     * Sits inside the 1101–1113 group range, between GROUP_NOTICE_SEND at 1110 and
     * GROUP_SPELLING_INVITE at 1112.
     */
    int GROUP_BANNED_COUNT_DOWN = 1111;

    /**
     * Group-range code 1110, directly below GROUP_BANNED_COUNT_DOWN.
     */
    int GROUP_NOTICE_SEND = 1110;

    /**
     * 提示消息
     */
    int CUSTOM_MSG_HINT = 201;

    /**
     * 礼物消息
     */
    int MSG_GIFT = 210;
}
