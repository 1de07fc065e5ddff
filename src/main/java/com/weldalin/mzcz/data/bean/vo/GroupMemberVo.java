/*
 * Group member row holding profile fields, a list of highlight ranges, role, follow status and
 * online flag. Equality and hash use only uid, which must be non-null before the object is
 * compared or hashed. The other fields, including highlight, never affect equality.
 */
package com.weldalin.mzcz.data.bean.vo;

import com.weldalin.mzcz.data.type.FollowStatus;
import com.weldalin.mzcz.mvp.model.biz.BizMarker;

import java.util.List;

/**
 * Description: 群成员
 */
public class GroupMemberVo implements BizMarker {
    public String uid;
    public String mz;
    public String avatar;
    public String nickname;
    public List<Integer[]> highlight;
    public Integer role;
    @FollowStatus
    public Integer followStatus;
    public boolean onlineStatus;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof GroupMemberVo)) return false;
        GroupMemberVo that = (GroupMemberVo) o;
        return uid.equals(that.uid);
    }

    @Override
    public int hashCode() {
        return uid.hashCode();
    }
}
