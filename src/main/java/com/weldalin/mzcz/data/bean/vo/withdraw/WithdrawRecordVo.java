package com.weldalin.mzcz.data.bean.vo.withdraw;

/**
 * @desc 提现或充值记录 VO
 */
public class WithdrawRecordVo {

    /**
     * 业务编号
     */
    public int businessType;
    /**
     * 业务名称
     */
    public String businessName;
    /**
     * 具体名称
     */
    public String titleName;
    /**
     * 业务时间
     */
    public String createTime;
    /**
     * 墨贝数量
     */
    public int mzNum;
    /**
     * 真实余额变化
     */
    public boolean withdrawStatus;


}
