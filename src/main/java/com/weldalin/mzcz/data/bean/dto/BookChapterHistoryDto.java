/*
 * Holds one snapshot of a chapter's title, content and word count, identified by its own uuid.
 */
package com.weldalin.mzcz.data.bean.dto;

/**
 * 使用手动同步记录章节上下内容片段
 */
public class BookChapterHistoryDto {

    public String uuid;

    public String bookUuid;

    public String chapterUuid;

    public String volumeUuid;

    public String chapterTitle;

    public String content;

    public long wordsCount;

    public long createTime;



    /**
     * Equality and hash use only uuid. Two snapshots with a null uuid are equal and both hash to
     * 0.
     */
    @Override
    public boolean equals(Object o) {
        BookChapterHistoryDto that = (BookChapterHistoryDto) o;
        return uuid != null ? uuid.equals(that.uuid) : that.uuid == null;
    }

    @Override
    public int hashCode() {
        return uuid != null ? uuid.hashCode() : 0;
    }
}
