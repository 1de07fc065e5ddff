/*
 * Describes one chapter in the chapter sync exchange, with identity based only on chapterUuid. The
 * nested Sync holds the state and results of one request round.
 */
package com.weldalin.mzcz.data.bean.dto;

import java.util.List;

public class BookChapterDto {
    public String bookUuid;

    public String chapterUuid;

    public String volumeUuid;

    public String chapterTitle;

    public String content;

    public int sort;

    public long wordsCount;

    public int status;

    public long createTime;

    public long updateTime;
    
    public long deleteTime;

    /// 上次更新的USN
    public int lastUpdateUsn;

    /**
     * Two chapters are equal when their chapterUuid matches, whatever their content or timestamps.
     * Both equals and hashCode dereference chapterUuid, so it must be non-null before instances
     * are compared or hashed.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof BookChapterDto)) return false;
        BookChapterDto that = (BookChapterDto) obj;
        return this.chapterUuid.equals(that.chapterUuid);
    }

    @Override
    public int hashCode() {
        return chapterUuid.hashCode();
    }

    public static class Sync {
        public String guid;
        public Integer numberOfRequests;

        public Long pullTime;
        public String msg;
        public List<String> successUuidList;
        public List<BookChapterDto> bookChapterList;
        public boolean nextPage;


        /**
         * 清理用于下次请求
         */
        public void clean(String guid, int numberOfRequests) {
            // Keeps the new guid and request count and clears every response field, so results
            // from the previous round don't carry into the next. Unlike the other Sync types
            // shown, it also clears pullTime.
            this.guid = guid;
            this.numberOfRequests = numberOfRequests;
            this.pullTime = null;
            this.msg = null;
            this.bookChapterList = null;
            this.successUuidList = null;
            this.nextPage = false;
        }

        /**
         * 健康状态，用于成功GUID消费
         */
        public boolean health() {
            return "success".equals(msg);
        }
    }
}
