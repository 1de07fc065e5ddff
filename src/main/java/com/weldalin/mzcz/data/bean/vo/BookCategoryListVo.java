/*
 * Book categories split into custom, male and female lists.
 */
package com.weldalin.mzcz.data.bean.vo;

import java.util.List;

/**
 * 书籍分类
 */
public class BookCategoryListVo {
    public List<BookCategoryVo> customCategoryList; // 自定义类型
    public List<BookCategoryVo> maleCategoryList; // 男性类型
    public List<BookCategoryVo> femaleCategoryList; // 女性类型
}
