/*
 * Integer status constants running from closed through prepare and running to finish.
 */
package com.weldalin.mzcz.lib.spelling.regular;

public @interface SpellingRegularStatus {

    /**
     * 无状态
     */
    int CLOSED = 0;
    /**
     * 准备阶段
     */
    int PREPARE = 1;

    /**
     * 进行中阶段
     */
    int RUNNING = 2;

    /**
     * 完赛阶段
     */
    int FINISH = 3;

}
