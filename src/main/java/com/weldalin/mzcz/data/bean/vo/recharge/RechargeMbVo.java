/*
 * Plain holder for one recharge option, with a goods id, paid and bonus amounts, discount number
 * and rate, and a discount flag.
 */
package com.weldalin.mzcz.data.bean.vo.recharge;

public class RechargeMbVo {
    public int goodsId;
    public int num; //赠送
    public int money; //充值
    public int discountNum; //优惠
    public int discountRate;
    public boolean discounts; //是否优惠
}
