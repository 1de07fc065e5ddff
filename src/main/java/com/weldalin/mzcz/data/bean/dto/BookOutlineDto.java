/*
 * Describes one outline entry of a book, using boxed fields so that missing values stay null
 * rather than 0. The nested Sync holds one paged response, and its clean and health work the same
 * way as in the other book sync types.
 */
package com.weldalin.mzcz.data.bean.dto;

import java.util.List;

public class BookOutlineDto {
    public String bookOutlineUuid;
    public String bookUuid;
    public String title;
    public String content;
    public Integer sort;
    public Integer wordsCount;
    public Integer status;
    public Long createTime;
    public Long updateTime;
    public Long deleteTime;

    public static class Sync {
        public String msg;
        public String pullTime;
        public List<BookOutlineDto> bookOutlineInfoList;
        public List<String> successUuidList;
        /** 标记是否是数据是否获取完成 */
        public boolean nextPage;

        /**
         * 清理用于下次请求
         */
        public void clean() {
            // Clears msg, the outline list, the uuid list and nextPage, but leaves pullTime as it
            // was.
            this.msg = null;
            this.bookOutlineInfoList = null;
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
