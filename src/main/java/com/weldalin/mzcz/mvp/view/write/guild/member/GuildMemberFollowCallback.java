/*
 * Callback that applies a follow status to one guild member row; GuildAddFriendActivity implements
 * it.
 */
package com.weldalin.mzcz.mvp.view.write.guild.member;

import com.weldalin.mzcz.data.bean.vo.guild.GuildMemberVo;
import com.weldalin.mzcz.data.type.FollowStatus;

public interface GuildMemberFollowCallback {
    void follow(GuildMemberVo vo, @FollowStatus int status);
}
