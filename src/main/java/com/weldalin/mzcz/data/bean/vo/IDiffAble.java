/*
 * Contract for items that expose a string identifier through getId.
 */
package com.weldalin.mzcz.data.bean.vo;

/**
 * Description: Item数据唯一标识ID
 */
public interface IDiffAble {
    String getId();
}
