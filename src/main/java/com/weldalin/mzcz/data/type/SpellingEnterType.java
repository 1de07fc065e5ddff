package com.weldalin.mzcz.data.type;

/**
 * 进入比赛房间类型
 */
public @interface SpellingEnterType {
    /**
     * 搜索进入
     */
    int SEARCH = 1;
    /**
     * 自动匹配进入
     */
    int MATCH = 2;
    /**
     * 断线重连进入
     */
    int RECONNECT = 3;
    /**
     * 邀请加入
     */
    int INVITE = 4;
    /**
     * 创建拼点
     */
    int CREATE = 5;
    /**
     * 群邀请加入
     */
    int GROUP_INVITE = 6;
    /**
     * 公会邀请加入
     */
    int GUILD_INVITE = 8;
}
