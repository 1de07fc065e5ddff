package com.weldalin.mzcz.data.type;

/**
 * 书架分类id
 */
public @interface BookCategoryType {
    /**
     * MALE and FEMALE match Gender's numbers, but CUSTOM 2 differs from Gender.UNKNOWN.
     */
    int MALE = 0;      // 男生
    int FEMALE = 1;    // 女生
    int CUSTOM = 2;    // 自定义
}
