/*
 * Groups book categories into three lists: male, female and custom.
 */
package com.weldalin.mzcz.data.bean.dto;

import java.util.List;

public class BookCategoryListDto {
    public List<BookCategoryDto> maleTypeList;

    public List<BookCategoryDto> femaleTypeList;

    public List<BookCategoryDto> customTypeList;
}
