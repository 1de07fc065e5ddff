package com.weldalin.mzcz.activity.bean.dto;

/**
 * Team home fields plus the apply page's extras. addStatus decides whether TeamApplyDetailActivity
 * shows the join button, marks it as under review, or hides it.
 */
public class TeamApplyDetailDto extends TeamHomeDto {
    /**
     * 战队助力值
     */
    public int integral;
    /**
     * 战队成立时间
     */
    public Long createTime;
    /**
     * 加入状态 0:未加入 1:待审核 2:已加入
     */
    public int addStatus;
}
