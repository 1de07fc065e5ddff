/*
 * Stores one snapshot of a chapter's title, text and word count through LitePal, linked to its
 * chapter, volume and book by id strings. Equality and hashing use historyId alone.
 */
package com.weldalin.mzcz.data.bean.po;

import org.litepal.crud.LitePalSupport;

public class BookChapterHistory extends LitePalSupport {
    public Long id;                 // 自增ID
    public String historyId;        // 作品章节历史记录ID
    public String bookChapterId;    // 作品章节ID
    public String bookId;           // 作品ID
    public String bookVolumeId;     // 作品卷ID
    public String userId;           // 用户ID
    public String title;            // 章节标题
    public String content;          // 章节正文
    public Long wordsCount;         // 字数
    public Long createTime;         // 创建时间
    /**
     * Marks whether the snapshot came from a sync rather than from a local edit.
     */
    public Boolean sync;            // 标记数据是否为同步

    @Override
    public boolean equals(Object o) {
        BookChapterHistory page = (BookChapterHistory) o;
        // Two snapshots match when their historyIds are equal or both are null, which agrees with
        // hashCode returning 0 for null.
        return historyId != null ? historyId.equals(page.historyId) : page.historyId == null;
    }

    @Override
    public int hashCode() {
        return historyId != null ? historyId.hashCode() : 0;
    }
}
