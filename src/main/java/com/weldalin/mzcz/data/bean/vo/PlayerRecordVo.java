/*
 * Flat record of one player's entry in a game record: profile, follow status, game type, rank,
 * identity, win status and word count, plus display flags. It has no behavior.
 */
package com.weldalin.mzcz.data.bean.vo;

import com.weldalin.mzcz.data.type.FollowStatus;

public class PlayerRecordVo {
    public String uid;
    public String avatar;
    public String nickname;
    public String userVImage;
    @FollowStatus
    public int followStatus;
    public int gameType;

    public int rank;
    public int identity;
    public int winStatus;

    public int words;
    public boolean forbid; // 禁用
    public boolean knockout; // ko 状态
    public boolean self; // 自己
    public boolean waiver;
    public boolean passive;
}
