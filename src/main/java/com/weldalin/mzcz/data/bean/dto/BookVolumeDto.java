/*
 * Describes one volume of a book, with its own uuid, title, brief, type, sort and status plus
 * create, update and delete timestamps. The nested Sync holds one paged response of volumes; clean
 * clears it and health checks for msg "success".
 */
package com.weldalin.mzcz.data.bean.dto;

import java.util.List;

public class BookVolumeDto {
    public String bookUuid;

    public String volumeUuid;

    public String volumeTitle;

    public String brief;

    public int type;

    public int sort;

    public int status;

    public long createTime;

    public long updateTime;
    
    /**
     * deleteTime is a primitive long, so an absent value reads as 0.
     */
    public long deleteTime;

    public static class Sync {
        public String msg;
        public String pullTime;
        public List<BookVolumeDto> bookVolumeList;
        public List<String> successUuidList;
        /** 标记是否是数据是否获取完成 */
        public boolean nextPage;

        /**
         * 清理用于下次请求
         */
        public void clean() {
            this.msg = null;
            this.bookVolumeList = null;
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
