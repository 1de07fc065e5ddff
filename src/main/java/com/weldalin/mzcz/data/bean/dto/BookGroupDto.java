/*
 * Describes one book group for sync, with status 0 for normal and 99 for marked deleted. The
 * nested Sync wraps one paged response and is reset by clean between requests.
 */
package com.weldalin.mzcz.data.bean.dto;

import java.util.List;

public class BookGroupDto {
    public String groupUuid;
    public String name;
    /**
     * 状态 0:正常 99:标记删除
     */
    public int status;

    /// 创建时间
    public long createTime;
    /// 修改时间
    public long updateTime;

    public static class Sync {
        public String msg;
        public String pullTime;
        public List<BookGroupDto> bookGroupList;
        public List<String> successUuidList;
        /** 标记是否是数据是否获取完成 */
        public boolean nextPage;

        /**
         * 清理用于下次请求
         */
        public void clean() {
            this.msg = null;
            this.bookGroupList = null;
            this.successUuidList = null;
            this.nextPage = false;
        }

        /**
         * 健康状态，用于成功GUID消费
         */
        public boolean health() {
            // Returns true only when msg is exactly "success"; a null msg counts as not healthy.
            return "success".equals(msg);
        }
    }
}
