/*
 * Holds the current user's card data: login state, profile, level, reputation, background and
 * banned details, all as plain public fields.
 */
package com.weldalin.mzcz.data.bean.vo;

import com.weldalin.mzcz.data.type.UserType;

public class SelfCardVo {
    public boolean isLogin;
    public String avatar;
    public String nickname;
    @UserType
    public int userType;
    public String userVImage;

    public String mz;
    public String level;
    public String levelImage;
    public int ms;

    public String bannedTime;

    public String background;
    public String bannedInfo;
}
