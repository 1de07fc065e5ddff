package com.weldalin.mzcz.data.bean.vo;

/**
 * 一条钱包流水
 */
public class WalletCellVo {
    /** 标题 */
    public String title;
    /** 内容 */
    public String content;
    /** 时间 */
    public String time;
    /** 改变 */
    public String change;
    /** 详情 */
    public String info;
    /** 数量变化样式 */
    public int changeStyle;
}
