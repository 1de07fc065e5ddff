/*
 * Describes a community circle with its tag, appearance, counters and join state. Every field is a
 * reference or boxed type, so any of them can be null.
 */
package com.weldalin.mzcz.data.bean.dto;

import java.util.List;

public class CircleDto {

    public Integer id;
    public Integer sort;
    public Integer status;
    public Object createTime;
    public Integer classifyType;
    public Integer tagId;
    public String tagName;
    public String circleUrl;
    public String circleColor;
    public String introduction;
    public String circleDescribe;
    public Integer readCount;
    public Integer focusNum;
    public Integer focusStatus;
    public Integer dynamicNum;
    /**
     * facusStatus (Boolean) and focusStatus (Integer) are separate fields, and this class does
     * nothing to link them.
     */
    public Boolean facusStatus;
    public Integer onlineUserCount;
    public Integer joinCount;
    public Integer hottestStatus;
    public List<?> userJsonList;
}
