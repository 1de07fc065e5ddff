/*
 * Callbacks for managing friend groups: start moving a list row by its view holder, open a menu at
 * a position, and update, delete or create a group.
 */
package com.weldalin.mzcz.mvp.view.community.friend.group;

import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.data.bean.vo.FriendGroupManageVo;

public interface FriendGroupManageListener {

    void startMove(RecyclerView.ViewHolder holder);

    void startMenu(int position);

    void updateFriendGroup(FriendGroupManageVo vo, String name);

    void deleteFriendGroup(FriendGroupManageVo vo);

    void createFriendGroup();

}
