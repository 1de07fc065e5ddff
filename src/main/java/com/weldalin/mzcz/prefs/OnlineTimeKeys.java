/*
 * Holds two public string key constants and nothing else.
 */
package com.weldalin.mzcz.prefs;

public class OnlineTimeKeys {

    /**
     * 已上线时间
     */
    public static final String ONLINE_TIME_KEY = "SP_ONLINE_TIME";

    /**
     * 在线时间
     */
    public static final String ONLINE_DURATION_KEY = "SP_ONLINE_DURATION";
}
