/*
 * Holds a date list with separate app and pc duration lists.
 */
package com.weldalin.mzcz.data.bean.vo;

import java.util.List;

/**
 * 单天码字时间
 */
public class StatDailyDurationVo {
    public List<Long> dateList;
    // app码字时间
    public List<Float> app;
    // pc码字时间
    public List<Float> pc;
}
