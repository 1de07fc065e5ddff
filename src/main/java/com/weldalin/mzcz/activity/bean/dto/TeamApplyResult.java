/*
 * Holds an application result: the integral added and the remaining application count.
 */
package com.weldalin.mzcz.activity.bean.dto;

public class TeamApplyResult {
    /**
     * 增加助力值
     */
    public int addIntegral;
    /**
     * 剩余申请次数
     */
    private int surplusNum;
}
