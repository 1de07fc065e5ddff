/*
 * Friend-group entry whose equality and hash come from id alone, so name and sort are ignored. id
 * must be non-null before the object is compared or hashed.
 */
package com.weldalin.mzcz.data.bean.vo;

public class FriendGroupManageVo {
    public Long id;
    public String name;
    public Integer sort;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof FriendGroupManageVo)) return false;
        FriendGroupManageVo that = (FriendGroupManageVo) o;
        if (!id.equals(that.id)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
