package com.weldalin.mzcz.lib.spelling.guild;

/**
 * Annotation used as a holder for int status codes 0 to 4.
 */
public @interface SpellingGuildStatus {
    int CLOSED = 0; // 关闭
    int PREPARE = 1; // 筹备中
    int MATCHING = 2; // 匹配中
    int RUNNING = 3; // 比赛中
    int FINISH = 4; // 比赛结束
}
