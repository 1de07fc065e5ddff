/*
 * Single callback that receives the chosen friend-group card.
 */
package com.weldalin.mzcz.mvp.view.community.friend.group;

import com.weldalin.mzcz.data.bean.vo.FriendGroupCardVo;

public interface FriendGroupSelectListener {

    void onSelect(FriendGroupCardVo vo);
}
