package com.weldalin.mzcz.mvp.view.community.chatroom.create;

/**
 * 群详情成员列表回调
 */
public interface GroupDetailCallback {

    /**
     * 邀请新成员
     */
    void inviteUser();

    /**
     * 显示用户主页
     */
    void showUserHomepage(String uid);
}
