package com.weldalin.mzcz.mvp.view.community.chatroom.member;

/**
 * 操作列表监听
 */
public interface MoreActionListener {
    /** 加好友 */
    void addFriend();

    /** 邀请群员 */
    void inviteMember();

    /** 删除群员 */
    void deleteMember();
}
