package com.weldalin.mzcz.data.bean.vo;

/**
 * 网页端分享参数
 */
public class WebShareInfoVo {

    /** 分享标题 */
    public String title;
    /** 分享内容 */
    public String content;
    /** 分享封面 */
    public String thumb;
    /** 分享封面large */
    public String image;

    /** 分享类型 */
    public int shareType;
    /** 目标渠道 */
    public Integer channel;
    /** 分享链接 */
    public String url;
}
