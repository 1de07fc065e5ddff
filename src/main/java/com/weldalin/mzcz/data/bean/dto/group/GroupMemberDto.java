package com.weldalin.mzcz.data.bean.dto.group;

/**
 * Member entry used in GroupInfoDto's lists; unlike GroupMembersDto it has no groupOwnerUuid and
 * no parcel support.
 */
public class GroupMemberDto {
    public String authenticationImage;
    public String groupCode;
    public boolean groupNewsNotShow;
    public String imageUrl;
    public String mzOpenId;
    public String nickName;
    public int role;
    public boolean shieldingGroupNews;
    public int userType;
    public String userUuid;
}
