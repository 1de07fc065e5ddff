/*
 * Plain holder for returned certification type, avatar, name and number.
 */
package com.weldalin.mzcz.data.bean.vo;

/**
 * 认证信息返回
 */
public class CertificationInfoVo {
    public String type;
    public String avatar;
    public String name;
    public String no;
}
