/*
 * A word-chain room with settings, owner, red and blue user lists, team pairing, guild info and
 * win range. Teams pairs two TeamInfo objects, each listing MemberInfo entries. SpellingRankingDto
 * reuses Teams and WinRangeInfo, so changing them changes that type too. Boxed fields stay null
 * when absent, while lastEnterRoomClient is primitive and reads 0.
 */
package com.weldalin.mzcz.data.bean.dto;

import java.util.List;

/**
 * 接龙房间
 */
public class SpellingRoomDto {
    public String id;
    public Integer peopleCount;
    public Integer gameType;
    public Integer conditionParameter;
    public String roomDescribe;
    public String roomPassword;
    public Long createTime;
    public Long updateTime;
    public String homeOwnerAccid;
    public String roomNum;
    public String yxroomNum;
    public Integer roomType;
    public Integer privateRoom;
    public String homeOwnerUuid;
    public String currentCode; // 下一轮的词
    public String bindGroupCode;

    public String roomName;
    public String gameCondition;
    /**
     * The two sides are parallel lists of SpellingRoomUserDto; nothing here keeps their sizes in
     * step with peopleCount or maxPlayer.
     */
    public List<SpellingRoomUserDto> blueUserList;
    public List<SpellingRoomUserDto> redUserList;
    public Teams teamInfo;

    public Integer deposit; // 押金
    public Integer openPassword;
    public Integer allowStranger;
    public Integer status;
    public Integer enterType;
    /**
     * Both guild fields share SpellingGuildInfoDto and differ only by field name.
     */
    public SpellingGuildInfoDto beMatchedUnionInfo;
    public WinRangeInfo winRangeInfo;
    public SpellingGuildInfoDto myUnionInfo;

    public Boolean globalStatus;
    public Integer maxPlayer;


    public Boolean customParameter;
    public int lastEnterRoomClient; // 根据 lastEnterRoomClient，判断是否展示黄色条，判断条件 : 如果服务器返回的数字，和本地的不同，则展示

    /**
     * Static nested classes, so they can be created without a room instance.
     */
    public static class Teams {
        public TeamInfo ownTeam;
        public TeamInfo targetTeam;
    }

    public static class TeamInfo {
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
        public String scoreBuffDesc;
        public List<MemberInfo> members;
        public Integer gameStatus;
    }

    public static class MemberInfo {
        public String imageUrl;
        public String nickName;
        public String authenticationId;
        public String authenticationImage;
        public String uuid;
    }

    public static class WinRangeInfo {
        public Integer winMinRange;
        public Integer winMaxRange;
        public Integer winCondition;
        public Integer winConditionParam;
    }
}
