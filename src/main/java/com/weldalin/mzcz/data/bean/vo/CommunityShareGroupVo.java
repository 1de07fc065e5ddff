/*
 * Group entry for sharing lists whose identity is groupCode alone. groupCode must be set before
 * the object is compared or hashed; name and avatar play no part.
 */
package com.weldalin.mzcz.data.bean.vo;

import com.weldalin.mzcz.mvp.model.biz.BizMarker;

public class CommunityShareGroupVo implements BizMarker {
    public String groupCode;
    public String groupName;
    public String groupAvatar;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CommunityShareGroupVo)) return false;
        CommunityShareGroupVo that = (CommunityShareGroupVo) o;
        return groupCode.equals(that.groupCode);
    }

    @Override
    public int hashCode() {
        return groupCode.hashCode();
    }
}
