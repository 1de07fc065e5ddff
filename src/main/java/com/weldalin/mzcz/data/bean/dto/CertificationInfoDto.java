package com.weldalin.mzcz.data.bean.dto;

/**
 * 实名认证信息
 */
public class CertificationInfoDto {
    /**
     * 真实名字
     */
    public String realname;
    /**
     * 身份证号
     */
    public String idcard;
}
