package com.weldalin.mzcz.data.bean.dto.group;

import java.io.Serializable;

/**
 * Member entry used in GroupInfoDto's lists; unlike GroupMembersDto it has no groupOwnerUuid and
 * is not Parcelable: GroupInfoDto's parcel writes it as Serializable.
 */
public class GroupMemberDto implements Serializable {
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
