/*
 * Stores another user's public profile as a LitePal row. It holds identity, display fields,
 * counters, level and guild data, plus that user's relation to the current account: follow status,
 * guild role and blacklist flag. It has no behaviour, and callers read and write the fields
 * directly.
 */
package com.weldalin.mzcz.data.bean.po;

import com.weldalin.mzcz.data.type.FollowStatus;
import com.weldalin.mzcz.data.type.Gender;
import com.weldalin.mzcz.data.type.GuildRole;
import com.weldalin.mzcz.data.type.UserType;

import org.litepal.crud.LitePalSupport;

public class UserInfo extends LitePalSupport {
    // 数据库id
    public long id;
    public String uid;

    public String mz;
    public @Gender Integer gender;
    public String avatar;
    public String background;
    public String nickname;
    public @UserType Integer userType;
    public String userVImage;

    public Integer followCnt;
    public Integer fansCnt;
    public String signature;
    public Integer userHot;

    /** 境界 */
    public String level;
    public String levelImage;

    public String guildName;
    public @FollowStatus Integer followStatus;
    public @GuildRole Integer guildRole;
    public Boolean hasBlacklist;
}
