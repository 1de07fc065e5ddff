/*
 * A plain holder of quick-start settings: game type, activity, an hour window, a link, an image
 * and a minimum amount.
 */
package com.weldalin.mzcz.data.bean.doo;

/**
 * 快速开始
 */

public class SpellingFastStart {
    public Integer gameType;
    public Integer activityId;
    public Integer startHour;
    public Integer endHour;
    public String appUrl;
    public String gameImg;
    public Integer minMsAmount;
}
