/*
 * Invitation row for a guild member, whose equality and hashing depend only on uid.
 */
package com.weldalin.mzcz.data.bean.vo;

import com.weldalin.mzcz.data.type.GuildRole;
import com.weldalin.mzcz.data.type.UserType;
import com.weldalin.mzcz.mvp.model.biz.BizMarker;

/**
 * 公会成员邀请
 * <p>
 * Package: com.weldalin.mzcz.data.bean.vo
 */

public class UserInvite implements BizMarker {

    public String uid;

    public String mzOpenId;

    public String avatar;

    public String nickname;

    @GuildRole
    public int guildRole;

    public String levelUrl;

    @UserType
    public int userType;

    public int status;

    @Override
    public boolean equals(Object obj) {
        // Two invites with the same uid are equal whatever their other fields, so sets and maps
        // treat them as one entry; uid must be non-null, or equals and hashCode throw
        // NullPointerException.
        if (this == obj) return true;
        if (!(obj instanceof UserInvite)) return false;
        UserInvite invite = (UserInvite) obj;
        return uid.equals(invite.uid);
    }

    @Override
    public int hashCode() {
        return uid.hashCode();
    }
}
