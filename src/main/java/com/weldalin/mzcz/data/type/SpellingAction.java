package com.weldalin.mzcz.data.type;

/**
 * 拼点动作
 */
public @interface SpellingAction {
    /**
     * 取消预备
     */
    int PREPARE_CANCEL = 0;
    /**
     * 预备
     */
    int PREPARE = 1;
    /**
     * 弃权
     */
    int WAIVER = 4;
    /**
     * 踢出
     */
    int TAKE_OUT = 5;
    /**
     * 离开房间
     */
    int LEAVE = 6;
}
