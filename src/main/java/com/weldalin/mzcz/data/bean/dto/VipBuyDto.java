/*
 * Purchasable membership tiers with their prices, ordered through sortId.
 */
package com.weldalin.mzcz.data.bean.dto;

import java.util.List;

/**
 * 购买会员
 */
public class VipBuyDto implements Comparable<VipBuyDto> {
    public int memberType;
    public List<PricesBean> prices;

    public static class PricesBean {
        public int goodsId;
        public String goodsName;
        public double payPrice;
        public String priceDesc;
        public String giftDesc;
    }

    /**
     * Maps memberType to display order: 3 gives 1, 1 gives 2, 2 gives 3, anything else 0, so
     * unknown types sort first.
     */
    public int sortId() {
        switch (memberType) {
            case 3: return 1; // 品牌会员
            case 1: return 2; // 体验会员
            case 2: return 3; // 标准会员
            default: return 0;
        }
    }

    @Override
    public int compareTo(VipBuyDto o) {
        return Integer.compare(sortId(), o.sortId());
    }
}
