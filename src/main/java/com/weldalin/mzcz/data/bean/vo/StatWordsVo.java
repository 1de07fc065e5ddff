package com.weldalin.mzcz.data.bean.vo;

/**
 * 字数映射对象.
 */
public class StatWordsVo {
    /**
     * app 本月累计码字字数
     */
    public long appWordsCount;
    /**
     * app 日均码字字数
     */
    public long appDailyAverageWordsCount;
    /**
     * app 本月単日最高码字字数
     */
    public long appMostDailyWordsCount;
    /**
     * PC 本月累计码字字数
     */
    public long pcWordsCount;
}
