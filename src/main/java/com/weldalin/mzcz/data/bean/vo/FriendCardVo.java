/*
 * Friend-list card that extends UserMeta with level image, remark, signature and group. Equality
 * and hashing use only uid, and two cards whose uid is null count as equal.
 */
package com.weldalin.mzcz.data.bean.vo;

import androidx.annotation.NonNull;

import com.weldalin.mzcz.data.bean.doo.UserMeta;
import com.weldalin.mzcz.mvp.model.biz.BizMarker;

/**
 * Description: 好友卡片（用于好友列表）
 */
public class FriendCardVo extends UserMeta implements BizMarker {
    public String mz;
    public String levelImage;
    public String remark;
    public String signature;
    public FriendGroupCardVo group;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof FriendCardVo)) return false;
        // The cast to UserMeta is only for reading uid; remark, group and the other fields never
        // affect equality.
        UserMeta that = (FriendCardVo) o;
        return uid != null ? uid.equals(that.uid) : that.uid == null;
    }

    @Override
    public int hashCode() {
        return uid != null ? uid.hashCode() : 0;
    }

    @NonNull
    @Override
    public String toString() {
        // Returns a constant, so logs show only the type name and never the uid or other fields.
        return "FriendCardVo";
    }
}
