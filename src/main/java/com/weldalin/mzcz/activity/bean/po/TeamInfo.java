/*
 * Stores a team locally through LitePal, with boxed fields so each can be null, plus guild notice,
 * at-me text and a message-clear time. Equality and hash code depend on teamCode alone, while
 * natural ordering sorts by teamName.
 */
package com.weldalin.mzcz.activity.bean.po;

import org.litepal.crud.LitePalSupport;

public class TeamInfo extends LitePalSupport implements Comparable<TeamInfo> {
    public Long id;
    public String teamName;
    public String description;
    public String teamCode;
    public String teamImg;
    public Integer teamMemberCnt;
    /**
     * 角色
     */
    public Integer role;
    public Integer maxMemberCnt;
    /**
     * 新成员
     */
    public Integer newMember;
    public String notifyContent;
    public Boolean groupNewsNotShow;
    public String teamImNum;


    public String guildNotice;
    public String atMe;
    public Boolean hasNewGuildNotice;
    public Long clearMsgRecodeTime;

    /**
     * Two records are equal when their teamCode strings match, whatever their other fields; this
     * instance's teamCode must be non-null or the call throws NullPointerException.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TeamInfo)) return false;
        TeamInfo teamInfo = (TeamInfo) o;
        return teamCode.equals(teamInfo.teamCode);
    }

    @Override
    public int hashCode() {
        return teamCode.hashCode();
    }

    /**
     * Orders by teamName with String.compareTo, which compares UTF-16 code units, not locale
     * rules; both names must be non-null.
     */
    @Override
    public int compareTo(TeamInfo o) {
        return teamName.compareTo(o.teamName);
    }
}
