package com.weldalin.mzcz.data.type;

/**
 * 日历显示模式
 */
public @interface DayTypeStyle {
    /**
     * 中间连续时间段
     */
    String MIDDLE = "MIDDLE";
    /**
     * 连续时间段结束
     */
    String STOP = "STOP";
    /**
     * 只有一天
     */
    String SINGLE = "SINGLE";
    /**
     * 连续时间段起始位置
     */
    String START = "BEGIN";
    /**
     * 未来某天
     */
    String FUTURE = "FUTURE";
    /**
     * 今天
     */
    String TODAY = "TODAY";
}
