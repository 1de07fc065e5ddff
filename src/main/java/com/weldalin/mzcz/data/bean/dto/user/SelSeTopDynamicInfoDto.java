/*
 * Holds a pin time string and the count of items already pinned.
 */
package com.weldalin.mzcz.data.bean.dto.user;

public class SelSeTopDynamicInfoDto {
    /**
     * 置顶时间
     */
    public String overtime;
    /**
     * 已置顶动态数量
     */
    public int count;
}
