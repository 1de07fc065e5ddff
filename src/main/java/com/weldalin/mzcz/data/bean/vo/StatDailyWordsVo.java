/*
 * Holds a date list and a list of word-count changes.
 */
package com.weldalin.mzcz.data.bean.vo;

import java.util.List;

/**
 * 单天字数变化
 */
public class StatDailyWordsVo {
    public List<Long> dateList;
    // 字数变化
    public List<Long> change;
}
