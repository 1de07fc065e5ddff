/*
 * Persists one friend group (its group id, name, sort and default or custom type) through LitePal;
 * groups sort by ascending sort.
 */
package com.weldalin.mzcz.data.bean.po;

import org.litepal.crud.LitePalSupport;

/**
 * 好友分组
 */
public class FriendGroup extends LitePalSupport implements Comparable<FriendGroup> {
    public long id;
    public Long groupId; //rId
    public String name; //组名
    public Integer sort;
    public Integer type; //type: 0：默认分组 1：自定义组

    @Override
    public int compareTo(FriendGroup groupInfo) {
        // Integer.compareTo puts sort 1 before sort 3; both groups need a non-null sort.
        return this.sort.compareTo(groupInfo.sort);
    }
}
