/*
 * Describes one inspiration note with a background colour and content, where status 0 is normal
 * and 99 is deleted. The nested Sync wraps one paged response of notes; clean empties it, and
 * health is true only when msg equals "success".
 */
package com.weldalin.mzcz.data.bean.dto;

import java.util.List;

public class InspirationDto {
    public String  noteUuid;
    public String  bgColor;
    public String  content;
    public Integer status;      /// 0=正常, 99=删除
    public Long    createTime;
    public Long    updateTime;
    
    public static class Sync {
        public String msg;
        public String pullTime;
        public List<InspirationDto> inspirationNoteInfoList;
        public List<String> successUuidList;
        /** 标记是否是数据是否获取完成 */
        public boolean nextPage;

        /**
         * 清理用于下次请求
         */
        public void clean() {
            this.msg = null;
            this.inspirationNoteInfoList = null;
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
