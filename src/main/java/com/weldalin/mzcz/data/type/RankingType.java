/*
 * String keys that select a leaderboard; the values differ from the constant names, for example
 * CIRCLE holds "communityTagHeat".
 */
package com.weldalin.mzcz.data.type;

/**
 * 排行榜类型
 */
public @interface RankingType {
    String LEVEL = "grade";
    String CIRCLE = "communityTagHeat";
    String WORDS_FOLLOW = "follow";
    String WORDS_DAY = "day";
    String INVITE = "invitation";
}
