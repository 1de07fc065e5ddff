/*
 * Duration stats: overall totals plus a date list with separate app and pc value lists.
 */
package com.weldalin.mzcz.data.bean.vo;

import java.util.List;

public class StatBookDurationVo {
    public float totalCodeWordsTime;
    public float appCodeWordsTime;
    public float appTodayCodeWordsTime;
    public List<Long> dateList;
    public List<Float> app;
    public List<Float> pc;
}
