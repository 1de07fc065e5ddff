package com.sellarel.reader.bean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 阅读器支持的字体类型
 */
@Retention(RetentionPolicy.SOURCE)
public @interface FontType {
    /**
     * 繁体
     */
    int TRADITIONAL = 0;

    /**
     * 简体
     */
    int SIMPLIFIED = 1;
}
