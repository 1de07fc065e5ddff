/*
 * Holds one chapter's data for a backup, including its full text in content and the book and
 * volume UUIDs stored with it.
 */
package com.weldalin.mzcz.data.bean.doo;

public class BackupBookChapter {
    public String chapterUuid;
    public String bookUuid;
    public String volumeUuid;

    public String chapterTitle;

    public String content;

    public long wordsCount;

    /**
     * 创建时间
     */
    public long createTime;

    /**
     * 更新时间
     */
    public long updateTime;

    public int status;

    public int sort;

    public int lastUpdateUsn;

    public long deleteTime;
}
