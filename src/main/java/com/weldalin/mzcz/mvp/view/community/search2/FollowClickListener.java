/*
 * Callback receiving the clicked user and whether the click means follow.
 */
package com.weldalin.mzcz.mvp.view.community.search2;

import com.weldalin.mzcz.data.bean.vo.UserSearchVo;

public interface FollowClickListener {
    /**
     * 关注按钮点击
     */
    void onFollowClick(UserSearchVo user, boolean follow);
}
