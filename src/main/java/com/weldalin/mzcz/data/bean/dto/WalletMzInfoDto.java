package com.weldalin.mzcz.data.bean.dto;

public class WalletMzInfoDto {
    public int mzCount;  //米赞数量
    /**
     * A double, so amounts such as 0.1 are stored approximately.
     */
    public double rmbCount;  //金额数量  人民币
}
