/*
 * In-progress PK state: a status and flag for the own team, plus a list of teams with attack and
 * defence records and members.
 */
package com.weldalin.mzcz.data.bean.dto;

import java.util.List;

/**
 * 进行中的PK信息
 */
public class SpellingPKDto {
    public Integer ownTeamStatus;
    public Boolean challengeNumOver;
    public List<TeamsDto> teams;

    /**
     * Win rates are strings while the matching counts are integers; this class derives neither
     * from the other.
     */
    public static class TeamsDto {
        public String teamCode;
        public String teamImg;
        public String sponsorsImg;
        public String teamName;
        public Integer defenseNum;
        public Integer defenseWinNum;
        public Integer attackNum;
        public Integer attackWinNum;
        public String defenseWinRate;
        public String attackWinRate;
        public Integer scoreBuff;
        public String scoreBuffDesc;
        public List<MemberDto> members;
        public Boolean canChallenge;
        public Integer gameStatus; // 1准备中 2游戏中 0空闲
    }

    public static class MemberDto {
        public String uuid;
        public String nickName;
        public String imageUrl;
    }

}
