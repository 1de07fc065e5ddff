/*
 * Public-field record of one like: an id, sender and receiver uuids, a status flag and two long
 * timestamps.
 */
package com.weldalin.mzcz.data.bean.vo.user;

/**
 * Description: 用户点赞结果返回VO
 */
public class UserLikeResultVo {

    public int id;
    public String fromUuid;
    public String toUuid;
    public boolean status;
    public long createTime;
    public long updateTime;
}
