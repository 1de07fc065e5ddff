/*
 * Writing statistics with word counts, time and speed; Sync carries a batch of these records
 * together with a nextPage flag.
 */
package com.weldalin.mzcz.data.bean.dto;

import java.util.List;

/**
 * 文章统计记录
 */
public class WriteRecordDto {

    /**
     * 字数统计
     */
    public String uuid;
    public String userUuid;
    public String originType;
    public String bookUuid;
    public Integer pureWords;
    public Integer deleteChinese;
    public Integer deleteWords;
    public Float time; // 单位 : 分
    public Float speed; // 每分钟输入汉字字数
    public Integer changeWords;
    public Integer pureChinese;

    public Long createTime;
    public Long updateTime;

    public static class Sync {
        public String guid;
        public String pullId;
        public List<WriteRecordDto> userDataStatisticsList;
        public boolean nextPage;

        /**
         * Only guid is set; pullId and the record list stay null and nextPage stays false until
         * assigned.
         */
        public Sync(String guid) {
            this.guid = guid;
        }
    }
}
