/*
 * Describes one activity with its text, image, time window, rewards, counts and links. The
 * timestamps are primitive longs that default to 0 when absent, while id, the bonus fields and the
 * count fields are boxed and can be null.
 */
package com.weldalin.mzcz.data.bean.dto;

public class EventDto {
    /**
     * 活动id
     */
    public Long id;

    /**
     * 活动标题
     */
    public String title;

    /**
     * 活动简介
     */
    public String brief;

    /**
     * 活动内容
     */
    public String content;

    /**
     * 活动图片
     */
    public String imageUrl;

    /**
     * 活动开始时间
     */
    public long startTime;

    /**
     * 活动结束时间
     */
    public long endTime;

    /**
     * 报名人数达标奖励
     */
    public Integer bonus;

    /**
     * 满足任务者奖励
     */
    public Integer totalBonus;
    
    /**
     * 是否显示，0= 不显示 1 = 显示
     */
    public Integer status;

    /**
     * 报名人数
     */
    public Integer enrollCnt;

    /**
     * 达到任务人数
     */
    public Integer totalUserCnt;

    /**
     * ios-跳转地址
     */
    public String iosUrl;

    public String activityUrl;

    public long createTime;

    public long updateTime;
}
