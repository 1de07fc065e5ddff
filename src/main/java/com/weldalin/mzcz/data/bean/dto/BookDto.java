/*
 * Describes one book in the book sync exchange. The nested Sync carries one response of the paged
 * sync: a msg, a pullTime string, the returned books, a list of uuids and a nextPage flag.
 */
package com.weldalin.mzcz.data.bean.dto;

import java.util.List;

public class BookDto {
    public String bookUuid;
    /**
     * 书籍名称
     */
    public String name;
    /**
     * 书的简介
     */
    public String brief;
    /**
     * 书籍分类id
     */
    public int bookTypeId;
    /**
     * 书籍分类名称
     */
    public String bookTypeName;
    /**
     * 图片
     */
    public String imageUrl;
    /**
     * 书籍类型
     */
    public int bookType;
    /**
     * 书籍状态
     */
    public int status;
    /**
     * 灵感群组GUID
     */
    public String groupUuid;

    /// 创建时间
    public long createTime;
    /// 修改时间
    public long updateTime;
    /** 书籍排序 */
    public int sort;
    /** 是否参加活动, 1=参加 */
    public int hasActivity;

    /** (犀)草稿编辑快速写作片段 */
    public String quickInputContent;

    /** 匹配开始 */
    public long matchStartTime;
    /** 匹配结束 */
    public long matchEndTime;

    public float fee;

    public static class Sync {
        public String msg;
        public String pullTime;
        public List<BookDto> bookList;
        public List<String> successUuidList;
        /** 标记是否是数据是否获取完成 */
        public boolean nextPage;

        /**
         * 清理用于下次请求
         */
        public void clean() {
            // Resets msg, both lists and nextPage but leaves pullTime alone, so the last pullTime
            // string stays on the object after cleaning.
            this.msg = null;
            this.bookList = null;
            this.successUuidList = null;
            this.nextPage = false;
        }

        /**
         * 健康状态，用于成功GUID消费
         */
        public boolean health() {
            // Only the exact string "success" counts, so a null or any other msg gives false.
            return "success".equals(msg);
        }
    }
}
