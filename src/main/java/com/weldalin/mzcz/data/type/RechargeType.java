package com.weldalin.mzcz.data.type;

/**
 * 充值类型
 */
public @interface RechargeType {
    /**
     * 充值vip
     */
    int VIP = 1;
    /**
     * 充值MB
     */
    int MB = 2;
}
