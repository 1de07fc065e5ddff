/*
 * Host callback for the invite search fragment: search returns matching entries for a keyword, and
 * invite receives the chosen one.
 */
package com.weldalin.mzcz.mvp.view.write.guild.member;

import com.weldalin.mzcz.data.bean.vo.UserInvite;

import java.util.List;

public interface UserInviteSearchListener {
    List<UserInvite> search(String keyword);
    /**
     * 邀请
     */
    void invite(UserInvite invite);
}
