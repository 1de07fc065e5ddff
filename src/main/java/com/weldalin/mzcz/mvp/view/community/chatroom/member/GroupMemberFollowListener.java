/*
 * Callback through which GroupMemberFollowFragment hands its parent fragment or host activity a
 * member's new follow status.
 */
package com.weldalin.mzcz.mvp.view.community.chatroom.member;

import com.weldalin.mzcz.data.bean.vo.GroupMemberVo;
import com.weldalin.mzcz.data.type.FollowStatus;

public interface GroupMemberFollowListener {
    void follow(GroupMemberVo vo, @FollowStatus int followStatus);
}
