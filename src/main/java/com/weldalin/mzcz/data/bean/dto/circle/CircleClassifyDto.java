/*
 * Holds a classify image, type and name, plus a showMore boolean.
 */
package com.weldalin.mzcz.data.bean.dto.circle;

public class CircleClassifyDto {
    public String classifyImg;
    public int classifyType;
    public String name;

    public boolean showMore;
}
