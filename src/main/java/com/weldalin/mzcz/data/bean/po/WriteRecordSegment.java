/*
 * Persists one segment of a writing-record entry as a LitePal row: its book, user, own uuid, day
 * and span, the words and Chinese characters added and deleted, the net change and the editing
 * duration.
 */
package com.weldalin.mzcz.data.bean.po;

import org.litepal.crud.LitePalSupport;

/**
 * 创作记录文章的分段
 */
public class WriteRecordSegment extends LitePalSupport {
    public Long id;
    public String bookId;
    /** 用户UUID */
    public String userId;
    /** 唯一ID */
    public String uuid;
    /** 日期 */
    public Integer day;
    /** 跨度 */
    public Integer span;
    public Long createTime;

    /** 新建文字 */
    public Integer words;
    /** 新建中文 */
    public Integer zhWords;
    /** 删除文字 */
    public Integer wordsDelete;
    /** 删除中文 */
    public Integer zhWordsDelete;
    /** 净增文字 */
    public Integer changeWords;

    /** 编辑时长 */
    public Integer duration;
}
