/*
 * One ranked circle: identifier, name, image, heat, position and count.
 */
package com.weldalin.mzcz.data.bean.dto;

public class RankingCircleDto {
    public String id;
    public String name;
    public String imageUrl;
    public Integer heat;
    public Integer sort;
    public Integer count;
}
