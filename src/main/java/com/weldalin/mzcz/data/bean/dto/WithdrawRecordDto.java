package com.weldalin.mzcz.data.bean.dto;

public class WithdrawRecordDto {
    public int businessType;       //businessType:0 : 积分消费, 1 : 充值, 2 : 提现至支付宝, 3 : 提供至微信, 4 : 提现审核失败
    public int mzNum;         //米赞数量
    public String businessName; //业务名称
    /**
     * A formatted string, not a timestamp. Parse it before comparing or sorting.
     */
    public String createTime;   //创建时间 yyyy-MM-dd
    public boolean withdrawStatus;
    public String titleName;//标题名称
}
