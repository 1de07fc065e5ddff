/*
 * Holds a circle's id, status, tag name, focus flag, URL and color.
 */
package com.weldalin.mzcz.data.bean.dto.circle;

public class CircleListSimpleDto {

    public int id;
    public int status;
    public String tagName;
    public boolean facusStatus;
    public String circleUrl;
    public String circleColor;
}
