package com.weldalin.mzcz.data.bean.dto;

/**
 * 支付宝信息
 */
public class AlipayInfoDto {
    /**
     * 支付宝实名名称
     */
    public String alipayName;
    /**
     * 绑定支付宝账号
     */
    public String alipayAccount;
}
