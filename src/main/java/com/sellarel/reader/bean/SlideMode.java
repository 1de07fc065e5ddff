package com.sellarel.reader.bean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 滑动模式
 */
@Retention(RetentionPolicy.SOURCE)
public @interface SlideMode {
    /**
     * 覆盖模式
     */
    int OVERLAP = 1;
    /**
     * 跟随模式
     */
    int FOLLOW = 2;
    /**
     * 滚动模式
     */
    int SCROLL = 3;
}
