/*
 * Host contract for a member list: it reports edit mode, and removal names its member while adding
 * does not.
 */
package com.weldalin.mzcz.mvp.view.community.chatroom.member;

import com.weldalin.mzcz.data.bean.vo.GroupMemberVo;

/**
 * 编辑状态检测、添加管理员、移除管理员
 */
public interface GroupMemberManagerListener {
    boolean isEditMode();
    void addManger();
    void delManager(GroupMemberVo vo);
}
