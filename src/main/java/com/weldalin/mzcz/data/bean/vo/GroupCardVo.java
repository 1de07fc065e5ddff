/*
 * Group card for lists holding code, number, name, avatar, member count, owner id and nickname,
 * and a GroupRole value. Equality and hash depend only on groupCode, which must be non-null before
 * the object is compared or hashed.
 */
package com.weldalin.mzcz.data.bean.vo;

import com.weldalin.mzcz.data.type.GroupRole;
import com.weldalin.mzcz.mvp.model.biz.BizMarker;

public class GroupCardVo implements BizMarker {
    public String groupCode;
    public String groupNum;
    public String name;
    public String avatar;
    public Integer count;

    public String ownerUuid;
    public String ownerNickname;
    @GroupRole
    public Integer role;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof GroupCardVo)) return false;
        GroupCardVo that = (GroupCardVo) o;
        return groupCode.equals(that.groupCode);
    }

    @Override
    public int hashCode() {
        return groupCode.hashCode();
    }
}
