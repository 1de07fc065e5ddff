/*
 * Stores a team member locally through LitePal, with a teamCode string beside the member fields;
 * userType carries the UserType annotation.
 */
package com.weldalin.mzcz.activity.bean.po;

import com.weldalin.mzcz.data.type.UserType;

import org.litepal.crud.LitePalSupport;

public class TeamMember extends LitePalSupport {
    public Integer role;
    public String nickname;
    public String avatar;
    public String userVImage;
    @UserType
    public Integer userType;
    public String uid;
    public String mz;
    public String teamCode;
}
