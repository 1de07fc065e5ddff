/*
 * Describes one coin recharge plan: the base amount, the discount settings and the total coins
 * granted once a discount applies.
 */
package com.weldalin.mzcz.data.bean.dto.wallet;

/**
 * 费圈币充值方案
 */
public class RechargeMbDto {
    public int id;
    public int mbAmount;        //充值多少费圈币
    public int discountAmount;  //只用于存储折扣的时候获得再费圈币总数
    public float discountRate; //折扣率(全价)
    public int isDiscount;   //是否参与活动

    /**
     * 折扣总币数
     */
    public int exchangeAmount;

    /**
     * Plain getter; nothing here recomputes the total from the rate.
     */
    public int getExchangeAmount() {
        return exchangeAmount;
    }
}
