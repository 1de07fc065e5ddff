/*
 * Single-method callback receiving the member a row reports as selected.
 */
package com.weldalin.mzcz.mvp.view.community.chatroom.member;

import com.weldalin.mzcz.data.bean.vo.GroupMemberVo;

public interface GroupMemberSelectListener {
    void select(GroupMemberVo vo);
}
