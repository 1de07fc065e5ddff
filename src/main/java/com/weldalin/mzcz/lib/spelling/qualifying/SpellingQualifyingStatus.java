package com.weldalin.mzcz.lib.spelling.qualifying;

/**
 * 排位赛状态
 */
public @interface SpellingQualifyingStatus {
    /**
     * Plain int constants, in order from closed to finished.
     */
    int CLOSED = 0;// 未开放
    int PREPARE = 1;// 未开始
    int MATCHING = 2;// 匹配中
    int MATCHING_CONFIRM = 3;// 确认匹配
    int RUNNING = 4;// 进行中
    int FINISH = 5;// 已结束
}
