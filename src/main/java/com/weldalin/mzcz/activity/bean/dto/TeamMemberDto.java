/*
 * One team member: identifiers, avatar, nickname, role, user type and online flag.
 */
package com.weldalin.mzcz.activity.bean.dto;

public class TeamMemberDto {
    public String uuid;
    public String mzOpenId;
    public String imageUrl;
    public String nickName;
    public int role;
    public int userType;
    public boolean online;
}
