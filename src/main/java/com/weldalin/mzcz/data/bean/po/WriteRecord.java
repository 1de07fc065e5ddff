/*
 * Accumulates one user's writing statistics for one book on one day as a LitePal row, identified
 * by bookId, userId, year, dayOfYear and day. Words added and deleted, Chinese characters added
 * and deleted, editing duration and net change are each kept separately for Android, iOS and PC.
 */
package com.weldalin.mzcz.data.bean.po;

import org.litepal.crud.LitePalSupport;

public class WriteRecord extends LitePalSupport {
    public Long id;
    public String bookId;
    /** 用户UUID */
    public String userId;
    /** 年 */
    public Integer year;
    /** 所在年中的天 */
    public Integer dayOfYear;
    /** 日期 */
    public Integer day;
    public Long createTime;
    public Long updateTime;

    public int   androidWords;
    public int   iosWords;
    public int   pcWords;
    public int   androidWordsDelete;
    public int   iosWordsDelete;
    public int   pcWordsDelete;
    public int   androidZhWords;
    public int   iosZhWords;
    public int   pcZhWords;
    public int   androidZhWordsDelete;
    public int   iosZhWordsDelete;
    public int   pcZhWordsDelete;
    public int   androidDuration;
    public int   iosDuration;
    public int   pcDuration;
    public Integer androidChange;
    public Integer iosChange;
    public Integer pcChange;

    /**
     * The int counters already start at 0, so the explicit zeros only matter for the three Integer
     * change fields, which would otherwise be null. The Zh counters are not set but are primitive
     * ints, so they are 0 anyway. The book, user and date fields are left for the caller to fill
     * in.
     */
    public static WriteRecord create() {
        WriteRecord record = new WriteRecord();
        record.androidWords = 0;
        record.iosWords = 0;
        record.pcWords = 0;

        record.androidWordsDelete = 0;
        record.iosWordsDelete = 0;
        record.pcWordsDelete = 0;

        record.androidDuration = 0;
        record.iosDuration = 0;
        record.pcDuration = 0;

        record.androidChange = 0;
        record.iosChange = 0;
        record.pcChange = 0;
        return record;
    }
}
