/*
 * Plain holder for a shielded user's id, nickname, avatar URL and type.
 */
package com.weldalin.mzcz.data.bean.dto.friend;

public class FriendShieldDto {
    public String userUuid;
    public String nickName;
    public String imageUrl;
    public int userType;

}
