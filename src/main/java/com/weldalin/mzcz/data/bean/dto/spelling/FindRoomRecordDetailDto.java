/*
 * Detail of one ranked room record: the red and blue guild summaries, the user's own record in the
 * room, and a score line per participant. userRoomRecord and scoreList are private and readable
 * only through their getters, while the two guild fields are public.
 */
package com.weldalin.mzcz.data.bean.dto.spelling;

import java.util.List;

/** 排位赛房间记录详情 */
public class FindRoomRecordDetailDto {

    public GuildSpellingInfoDto redUnion;
    public GuildSpellingInfoDto blueUnion;
    private UserRoomRecordBean userRoomRecord;
    private List<ScoreListBean> scoreList;

    public List<ScoreListBean> getScoreList() {
        return scoreList;
    }

    public UserRoomRecordBean getUserRoomRecord() {
        return userRoomRecord;
    }

    /**
     * The user's record for the room. startTime and endTime are longs here, while
     * SpellingFindRoomRecordDto keeps endTime as a String.
     */
    public static class UserRoomRecordBean {
        // （1单排单场 2多排多场 3组队多场）
        public int gameType;
        // 【1：萌战 2：失语】
        public String gameCondition;
        // 人数上限
        public int maxPlayer;
        // 押注（萌豆）
        public int deposit;
        // 加入人数
        public int joinPlayerCount;
        // 口令有0无1
        public int privateRoom;
        // 限制条件参数（时间秒，字数）
        public int conditionParam;

        public int expireTime;
        public int id;
        public long endTime;
        public long startTime;
        // 得分
        public int score;
        public int userStatus;
        // 0胜利 1平 2失败
        public int winStatus;
        public String roomOwnerUuid;
        public String createTime;
        public String roomCode;
        // 【0：普通房间 1：萌豆联盟战 4：萌力联盟战】
        public int roomType;
        public String roomNum;
    }

    /**
     * One participant's line in the room's results, with score, win status and identity.
     */
    public static class ScoreListBean {
        public String imageUrl;
        public String nickName;
        public int score;
        // 0胜利 1平 2失败
        public int winStatus;
        public String userUuid;
        public int userStatus;
        // 身份【0选手 1观战】
        public int identity;
        /**
         * Starts at -1 rather than the int default 0, so code that fills it can tell an unset
         * place from a real one.
         */
        public int ranking = -1; // 自定义
    }
}
