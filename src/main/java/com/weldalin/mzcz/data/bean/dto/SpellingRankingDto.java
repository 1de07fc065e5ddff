/*
 * Result screen data: both sides' scores and guild info, a per-user score list, and team and
 * win-range types reused from SpellingRoomDto.
 */
package com.weldalin.mzcz.data.bean.dto;

import java.util.List;

/**
 * 单人模式排名
 */
public class SpellingRankingDto {
    public Integer gameType;
    public Integer winStatus;
    public Integer identity;
    public Integer passiveWords;
    /**
     * The two integral values are strings while the two scores are Integers, so comparing them
     * numerically needs parsing first.
     */
    public String redIntegral;
    public String blueIntegral;
    public Integer redScore;
    public Integer blueScore;
    public String target;
    public Integer finishType;
    public String timeUsed;
    public TeamInfo redGuild;
    public TeamInfo blueGuild;
    public List<SpellingRankingItemDto> userScoreList;
    public SpellingRoomDto.Teams teamInfo;
    public String bindGroupCode;
    public SpellingRoomDto.WinRangeInfo winRangeInfo;

    /**
     * A separate type from SpellingRoomDto.TeamInfo despite the shared name; it holds only a name
     * and image.
     */
    public static class TeamInfo {
        public String groupName;
        public String groupImg;
    }

    public static class SpellingRankingItemDto {
        public String userUuid;
        public String nickName;
        public String avatar;
        public String authenticationImage;
        public Integer score;
        public Integer userStatus;
        public Integer winStatus;
        public Integer addStatus;
        public Integer focusStatus;
        public Integer identity;
    }
}
