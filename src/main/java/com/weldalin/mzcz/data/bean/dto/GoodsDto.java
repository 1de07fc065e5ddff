/*
 * Describes one purchasable goods item: prices, bonuses, a GoodsType category and flags for
 * discount, yearly and listed status. The flags are ints holding 0 or 1 rather than booleans, and
 * the prices are floats.
 */
package com.weldalin.mzcz.data.bean.dto;

import com.weldalin.mzcz.data.type.GoodsType;

public class GoodsDto {
    /**
     *  ID
     */
    public int    id;

    /**
     * 商品名称
     */
    public String title;

    /**
     * 商品简介
     */
    public String brief;

    /**
     * 商品当前售价
     */
    public float  costPrice;

    /**
     * 商品划线价格
     */
    public float  discountPrice;

    /**
     * 每月赠送魔石数
     */
    public int    month;

    /**
     * 赠送流量包
     */
    public int    msCnt;

    /**
     * 购买后赠送的积分值
     */
    public int    integral;

    /**
     * 商品类型 {@link GoodsType}
     */
    @GoodsType
    public int    type;

    /**
     * 是否是限时折扣商品，0=常规可购买商品 1=折扣商品
     */
    public int    isDiscount;

    /**
     * 是否是年费商品：0=否，1=是
     */
    public int    isYear;

    /**
     * 1=上架，0=仅供查看测
     */
    public int    status;
}
