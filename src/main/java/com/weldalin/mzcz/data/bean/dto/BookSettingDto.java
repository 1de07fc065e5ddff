/*
 * Describes one book setting entry, which by its type field is either a group (0) or content (1),
 * with parentUuid linking it to a parent. Status 0 means enabled and 99 means deleted. The nested
 * Sync carries one paged response of entries and is reset by clean.
 */
package com.weldalin.mzcz.data.bean.dto;

import java.util.List;

public class BookSettingDto {
    /**
     * 设定分组GUID
     */
    public  String bookSettingUuid;
    /**
     * 设定内容信息GUID
     */
    public String bookSettingContentUuid;
    /***
     * 标题
     */
    public String title;
    /**
     * 内容
     */
    public String content;
    /**
     * 排序 从小到大
     */
    public int sort;
    /**
     * 类型 0：分组，1.设定内容
     */
    public int type;
    /**
     * 创建时间
     */
    public long createTime;
    /**
     * 修改时间
     */
    public long updateTime;
    /**
     * 0.启用 99删除
     */
    public int status;

    public String parentUuid;

    public static class Sync {
        public String msg;
        public String pullTime;
        public List<BookSettingDto> bookSettingContentList;
        public List<String> successUuidList;
        /** 标记是否是数据是否获取完成 */
        public boolean nextPage;

        /**
         * 清理用于下次请求
         */
        public void clean() {
            this.msg = null;
            this.bookSettingContentList = null;
            this.successUuidList = null;
            this.nextPage = false;
        }

        /**
         * 健康状态，用于成功GUID消费
         */
        public boolean health() {
            // Only an exact "success" msg counts as healthy; a null msg returns false.
            return "success".equals(msg);
        }
    }
}
