package com.weldalin.mzcz.data.type;

/**
 * 写作直播状态码
 */
public @interface WriteLiveCode {
    /**
     * 客户端发送心跳
     */
    int PING = 1;
    /**
     * 服务器响应心跳
     */
    int PONG = 2;
    /**
     * 被踢下线
     */
    int KICK_OFF = 20001;
    /**
     * 直播时间失效
     */
    int LIVE_TIME_FAIL = 20009;
    /**
     * 锁定
     */
    int LOCK = 20018;
}
