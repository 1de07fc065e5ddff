/*
 * Holds a date list with separate app and pc new-word lists.
 */
package com.weldalin.mzcz.data.bean.vo;

import java.util.List;

/**
 * 单天新写字数
 */
public class StatDailyWriteWordsVo {
    public List<Long> dateList;
    // app新写字数
    public List<Long> app;
    // pc新写字数
    public List<Long> pc;
}
