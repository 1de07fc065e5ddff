/*
 * Callbacks a friend-list screen implements so its tab bar, its more-options dialog and its search
 * entry can hand user actions back to it.
 */
package com.weldalin.mzcz.mvp.view.community.friend;

import android.view.ViewGroup;

public interface FriendListListener {

    /**
     * 绑定 tabContainer 事件。
     */
    void bindTab(ViewGroup tabContainer);

    /**
     * 添加好友。
     */
    void addFriend();

    /**
     * 群管理。
     */
    void groupManage();

    /**
     * 开始搜索。
     */
    void startSearch();

    /**
     * 点击好友选项卡。
     */
    void tabFriend();

    /**
     * 点击群组选项卡。
     */
    void tabGroup();

    void startFriendNotice();
}
