package com.weldalin.mzcz.data.type;

/**
 * 商品类型 0.vip 1.打赏-MB
 */
public @interface GoodsType {
    /**
     * Numbering is zero-based, unlike RechargeType, where VIP is 1 and MB is 2.
     */
    int VIP = 0;
    int REWARD = 1;
}
