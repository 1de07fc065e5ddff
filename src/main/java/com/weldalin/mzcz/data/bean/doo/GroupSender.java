/*
 * Sender plus a group role. wrap copies uid, avatar, nickname, userType and userVImage into a new
 * instance and sets role, leaving the given sender unchanged.
 */
package com.weldalin.mzcz.data.bean.doo;

import com.weldalin.mzcz.data.type.GroupRole;

/**
 * 带群角色的sender
 */
public class GroupSender extends Sender {

    @GroupRole
    public Integer role; // 角色

    public static GroupSender wrap(Sender sender, @GroupRole Integer role) {
        GroupSender s = new GroupSender();
        s.uid = sender.uid;
        s.avatar = sender.avatar;
        s.nickname = sender.nickname;
        s.userType = sender.userType;
        s.userVImage = sender.userVImage;
        s.role = role;
        return s;
    }
}
