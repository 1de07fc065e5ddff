/*
 * Holds a guild member's profile, online state, follow status, role and highlight arrays. Two
 * members count as equal when their uid strings match.
 */
package com.weldalin.mzcz.data.bean.vo.guild;

import com.weldalin.mzcz.data.type.FollowStatus;
import com.weldalin.mzcz.mvp.model.biz.BizMarker;

import java.util.List;

public class GuildMemberVo implements BizMarker {

    public String avatar;
    public boolean onlineStatus;
    public String uid;
    public String nickname;
    public String mz;

    @FollowStatus
    public Integer followStatus;
    public Integer role;
    public List<Integer[]> highlight;

    /**
     * Only uid is compared, so lists and sets treat two copies of the same user as one entry. uid
     * must be non-null on this object, or both this method and hashCode throw.
     */
    @Override
    public boolean equals(Object o) {
        if(this == o) return true;
        if(!(o instanceof GuildMemberVo)) return false;
        GuildMemberVo vo = (GuildMemberVo)o;
        return this.uid.equals(vo.uid);
    }

    @Override
    public int hashCode() {
        return this.uid.hashCode();
    }
}
