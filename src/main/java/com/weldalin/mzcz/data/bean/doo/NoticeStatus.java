/*
 * Holds notice counts for each category.
 */
package com.weldalin.mzcz.data.bean.doo;

/**
 * 各通知状态统计
 */
public class NoticeStatus {
    public int at;
    public int comment;
    public int like;
    public int system;
    public int follow;
    public int group;

    /**
     * Only four counts are set here; system and group stay zero until assigned directly.
     */
    public NoticeStatus(int at, int comment, int like, int follow) {
        this.at = at;
        this.comment = comment;
        this.like = like;
        this.follow = follow;
    }

    /**
     * Adds only at, comment and like, so 2, 3 and 1 give 6 whatever follow holds.
     */
    public int postNoticeCount() {
        return at + comment + like;
    }

}
