/*
 * Carries an activity's page link, app display link, countdown value and countdown text as plain
 * public fields.
 */
package com.weldalin.mzcz.activity.bean.dto;

public class TeamActivityInfoDto {
    
    /**
     * 活动页面地址
     */
    public String activityUrl;
    /**
     * App展示链接
     */
    public String appUrl;
    /**
     * 活动倒计时时间
     */
    public Long countdown;
    /**
     * 倒计时描述
     */
    public String countdownDesc;
}
