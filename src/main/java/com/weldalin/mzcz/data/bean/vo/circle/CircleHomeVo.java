/*
 * Groups a classification's fields with its circle items and two scroll values; serializing it
 * also serializes every CircleHomeItemVo in the list.
 */
package com.weldalin.mzcz.data.bean.vo.circle;

import java.io.Serializable;
import java.util.List;

/**
 * <p>类说明：圈子主页返回实体
 */
public class CircleHomeVo implements Serializable {

    public String classifyDescribe;
    public String classifyName;
    public int classifyType;
    public String classifyUrl;
    public String createTime;
    public int id;
    public String status;
    public List<CircleHomeItemVo> communityTagVoList;

    public int scrollOffset; //滑动偏移量

    public int scrollPosition; //滑动到头部的第几个item
}
