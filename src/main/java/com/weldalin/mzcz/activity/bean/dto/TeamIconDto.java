/*
 * Holds a creation price and a list of default avatar image URLs.
 */
package com.weldalin.mzcz.activity.bean.dto;

import java.util.List;

public class TeamIconDto {
    /**
     * 创建价格
     */
    public int createPrice;
    /**
     * 默认头像列表地址
     */
    public List<String> defaultImg;
}
