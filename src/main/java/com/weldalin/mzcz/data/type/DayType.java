package com.weldalin.mzcz.data.type;

/**
 * 日历中某天的写字状态
 * {@link DayTypeStyle}
 */
public @interface DayType {
    /**
     * WRITE is 1 and NOT_WRITE is 2, so 0 is neither state.
     */
    int NOT_WRITE = 2;  // 未写字
    int WRITE = 1;      // 写字
}
