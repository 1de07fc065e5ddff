package com.weldalin.mzcz.data.bean.dto;

/**
 * authenticationImage holds "0" or "1" as a String, not an int. status is 0 for a pending request
 * and 1 once accepted.
 */
public class FriendDto {
    public String mzOpenId;
    public String userUuid;
    /**
     * 昵称
     */
    public String nickName;
    /**
     * 图片
     */
    public String imageUrl;
    /**
     * Vip 状态： 0 ，为非Vip  1 vip
     */
    public int userType;
    /** 个性签名 */
    public String signature;
    /**
     * 备注姓名
     */
    public String remarkName;
    /**
     * 认证图标 0：不是已认证好友，1：是已认证好友
     */
    public String authenticationImage;
    /**
     * 0 发送请求状态，1请求通过状态
     */
    public int status;
}
