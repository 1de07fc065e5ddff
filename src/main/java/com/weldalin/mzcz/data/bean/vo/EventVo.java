package com.weldalin.mzcz.data.bean.vo;

/**
 * Plain holder with no equality override, so compared by reference.
 */
public class EventVo {
    public String id;
    public String url; // url 继续查看
    public String picture; // 封面图
    public String title; // 标题
    public String time; // 时间
}
