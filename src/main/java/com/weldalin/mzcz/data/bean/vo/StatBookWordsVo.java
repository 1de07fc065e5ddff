/*
 * Word-count stats: overall totals plus a date list with change values.
 */
package com.weldalin.mzcz.data.bean.vo;

import java.util.List;

public class StatBookWordsVo {
    public long totalWordsCount;
    public long todayWordsCountChange;
    public long dailyHighestWordsCountChange;
    public List<Long> dateList;
    public List<Integer> change;
}
