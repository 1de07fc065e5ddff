package com.weldalin.mzcz.mvp.view.community.chat;

/**
 * 功能：红包状态
 */
public @interface ChatLuckyMoneyStatus {
    /**
     * Values of redEnvelope.status. The detail screen shows any value other than 1 or 2 as
     * expired.
     */
    int RED_NEW = 1;  // 1:新创建未领取
    int RED_GET = 2;  // 2:已领取
    int RED_FAILURE = 3;  // 3:过期失效
}
