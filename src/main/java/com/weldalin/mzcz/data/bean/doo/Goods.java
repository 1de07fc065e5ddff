package com.weldalin.mzcz.data.bean.doo;

/**
 * 物品（道具）
 */
public class Goods {
    /**
     * Carries only an id.
     */
    public String id;
}
