/*
 * Callbacks through which a host receives a picked member and a size value.
 */
package com.weldalin.mzcz.mvp.view.community.chatroom.member;

import com.weldalin.mzcz.data.bean.vo.GroupMemberVo;

public interface MemberSelectionListener {
    void select(GroupMemberVo select);

    void onSelectChange(int size);
}
