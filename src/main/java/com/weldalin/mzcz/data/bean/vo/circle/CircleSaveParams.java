package com.weldalin.mzcz.data.bean.vo.circle;

public class CircleSaveParams {
    public String circleColor; //	圈子标签颜色
    public String circleDescribe; //	圈子标签描述	String	是
    public String circleName; //	圈子标签名称	String	是
    public String circleUrl; //	圈子标签地址	String	是
    public int classifyType; //	所属分类 1 为社区  2 为 平台		是
    /**
     * int defaults to 0, so an unset id cannot be told from 0.
     */
    public int id; //	圈子标签id #标签编辑需要传入id		否
    public String introducton; //	圈子简介 #非必填		否
    public String userUuid; //	当前用户唯一标识	String	是
}
