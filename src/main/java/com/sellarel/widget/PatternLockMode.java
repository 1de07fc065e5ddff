package com.sellarel.widget;

/**
 * 手势解锁组件的模式
 */
public @interface PatternLockMode {

    /**
     * 验证模式-->解锁
     */
    int VERIFY = 1;

    /**
     * 设置模式-->重置解锁手势
     */
    int SETTING = 2;

}
