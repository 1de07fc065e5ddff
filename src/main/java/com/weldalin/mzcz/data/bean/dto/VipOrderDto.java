/*
 * One membership order; amount is a float, so it holds an approximate price.
 */
package com.weldalin.mzcz.data.bean.dto;

/**
 * 会员订单
 */
public class VipOrderDto {
    public String tradeNo;
    public String title;
    public float amount;
    public long createTime; // 创建时间
    public long rechargeTime; // 充值时间
    public int memberType;
    public int month;
    public int goodsId;
    public int status;
}
