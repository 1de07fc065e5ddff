package com.weldalin.mzcz.data.bean.vo;

import com.weldalin.mzcz.mvp.model.biz.BizMarker;

import java.util.List;

/**
 * 好友分组卡片（可展开，展开时其好友列在其下）
 */
public class FriendGroupCardVo implements BizMarker {
    public Long id;
    public String name;
    public int count;
    public boolean isExpand;
    public List<FriendCardVo> friends;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof FriendGroupCardVo)) return false;
        FriendGroupCardVo that = (FriendGroupCardVo) o;
        return id != null ? id.equals(that.id) : that.id == null;
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }
}
