/*
 * Post tag record; every field is primitive, so unset counts read as 0 and flags as false.
 */
package com.weldalin.mzcz.data.bean.dto;

/**
 * 动态标签
 */
public class PostLabelDto {
    public int id;
    public String tagName;
    public int readCount;
    public int joinCount;
    public int dynamicNum;
    public long createTime;
    public int status;
    public int focusNum;
    public boolean facusStatus;
}
