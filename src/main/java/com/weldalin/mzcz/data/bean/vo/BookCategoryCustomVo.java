package com.weldalin.mzcz.data.bean.vo;

/**
 * 自定义类型
 */
public class BookCategoryCustomVo extends BookCategoryVo {
}
