/*
 * A team notice's text with its publish time held as a long.
 */
package com.weldalin.mzcz.activity.bean.dto;

public class TeamNotifyDto {
    /**
     * 通知内容
     */
    public String notifyContent;
    /**
     * 发布时间
     */
    public long publishTime;
}
