/*
 * Holds one blacklist entry's nickname, uuid, record id, image URL and user type.
 */
package com.weldalin.mzcz.data.bean.dto.blacklist;

public class BlackListDto {

    public String blackedNickname;
    public String blackedUuid;
    public int id;
    public String imageUrl;
    public int userType;
}
