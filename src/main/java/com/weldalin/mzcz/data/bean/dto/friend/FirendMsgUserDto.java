/*
 * Plain mutable holder for one user's profile fields, counters and follow status, with no
 * behaviour of its own; FriendMessageDto embeds it as userSimpleInfo.
 */
package com.weldalin.mzcz.data.bean.dto.friend;

public class FirendMsgUserDto {
    public String userUuid;
    public String nickName;
    public String imageUrl;
    public int userType;
    public int authenticationId;
    public String authenticationImage;
    public int sex;
    public String levelImage;

    public int readNum;
    public int dynamicHotNum;
    public int likeNum;
    public int userHotNum;


    public String mzOpenId;
    public int age;
    public int focusUserStatus;
}
