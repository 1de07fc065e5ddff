package com.weldalin.mzcz.data.type;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 书架显示样式 类型：整数，1：列表 2：网格 3：卡片
 */
@Retention(RetentionPolicy.SOURCE)
public @interface BookshelfDisplay {
    /**
     * Numbering starts at 1, so 0 is not a valid display style.
     */
    int LIST = 1;           // 1：列表
    int GRID = 2;           // 2：网格
    int CARD = 3;           // 3：卡片
}
