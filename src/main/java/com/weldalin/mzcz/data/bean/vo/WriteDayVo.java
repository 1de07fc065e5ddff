package com.weldalin.mzcz.data.bean.vo;

/**
 * 一天某项数据
 */
public class WriteDayVo {
    /** 是否是今天 */
    public boolean isToday;
    /** 是否写作 */
    public boolean isWrite;
    /** 写作字数 */
    public long words;
    /** 字数投放 */
    public long appWords;
    /** 阅读时长 */
    public String appDuration;
}
