/*
 * Describes one team record with public fields: numeric and activity ids, name, description, code,
 * image, current and maximum member counts, status, IM group id, bonus and contributed integral.
 * Unlike TeamApplyDetailDto, its creation time is a String, not a Long.
 */
package com.weldalin.mzcz.activity.bean.dto;

public class TeamInfoDto {
    /**
     * 群ID
     */
    public int id;
    /**
     * 活动ID
     */
    public int activityId;
    /**
     * 群名称
     */
    public String teamName;
    /**
     * 群简介
     */
    public String description;
    /**
     * 群ID编码
     */
    public String teamCode;
    /**
     * 群头像
     */
    public String teamImg;
    /**
     * 群当前人数
     */
    public int teamMemberCnt;
    /**
     * 群最大人数
     */
    public int maxMemberCnt;
    /**
     * 群状态
     */
    public int teamStatus;
    /**
     * 腾讯IM群ID
     */
    public String teamImNum;
    /**
     * 奖励
     */
    public int bonus;
    /**
     * 贡献助力点
     */
    public int integral;
    /**
     * 创建时间
     */
    public String createTime;

}
