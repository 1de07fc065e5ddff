/*
 * Holds one relation status as a boxed Integer, so an unset value reads as null.
 */
package com.weldalin.mzcz.data.bean.dto.friend;

public class UserRelationDetailDto {
    public Integer status;
}
