/*
 * Callback for a view that receives the friend picked for an @ mention.
 */
package com.weldalin.mzcz.mvp.view.community.post;

import com.weldalin.mzcz.data.bean.doo.Friend;

/**
 * Des: @好友选择
 */
public interface AtFriendView {

    void atFriend(Friend friend);
}
