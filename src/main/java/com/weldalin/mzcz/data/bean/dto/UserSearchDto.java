/*
 * Identity and display fields for one user, with userType and status as primitives.
 */
package com.weldalin.mzcz.data.bean.dto;

/**
 * 搜索用户信息
 */
public class UserSearchDto {
    public String userUuid;
    public String mzOpenId;
    public String nickName;
    public String imageUrl;
    public String signature;
    public String authenticationImage;
    public int userType;
    public int status;
}
