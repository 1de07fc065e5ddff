package com.weldalin.mzcz.data.bean.vo;

/**
 * 码字时间映射对象.
 */
public class StatDurationVo {
    /**
     * app 日均码字时间
     */
    public float appDailyAverageCodeWordsTime;
    /**
     * app 本月码字时间
     */
    public float appCodeWordsTime;
    /**
     * app 本月単日最高码字时间
     */
    public float appMostDailyCodeWordsTime;
    /**
     * pc 本月码字时间
     */
    public float pcCodeWordsTime;
}
