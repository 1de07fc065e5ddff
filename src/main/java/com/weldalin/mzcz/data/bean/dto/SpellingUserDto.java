/*
 * Display and status data for one user; identity, userType, showStatus and status are primitives
 * that read 0 when unset.
 */
package com.weldalin.mzcz.data.bean.dto;

/**
 * 用户信息(接龙模式)
 */
public class SpellingUserDto {
    public String userUuid;
    public String mzOpenId;
    public String nickName;
    public String imageUrl;
    public String userLevel;
    public String userLevelImgUrl;
    public int identity;
    public String authenticationImage;
    public int userType;
    public int showStatus;
    public int status;
    public String accid;
}
