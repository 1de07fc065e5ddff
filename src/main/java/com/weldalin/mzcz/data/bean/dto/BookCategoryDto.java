/*
 * One book category: id, name, image and an int type tagged with BookCategoryType.
 */
package com.weldalin.mzcz.data.bean.dto;

import com.weldalin.mzcz.data.type.BookCategoryType;

public class BookCategoryDto {
    public int id;
    
    public String name;

    @BookCategoryType
    public int type;

    public String imageUrl;
}
