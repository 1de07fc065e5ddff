package com.weldalin.mzcz.data.bean.vo;

/**
 * 钱包信息
 */
public class WalletInfoVo {
    /** 魔豆 */
    public String mb;
    /** 魔石 */
    public String ms;
    /** 魔值 */
    public String mz;
    /** 今日魔值 */
    public String todayMz;
    /** 今日魔豆 */
    public String todayMb;
    /** 今日魔石 */
    public String todayMs;
}
