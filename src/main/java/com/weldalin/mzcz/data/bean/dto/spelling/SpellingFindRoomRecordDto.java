/*
 * One entry of the user's ranked-match history: game settings, player counts, timing, score and
 * outcome. createTime and endTime are Strings here, while startTime is a long.
 */
package com.weldalin.mzcz.data.bean.dto.spelling;

/** 我的排位赛战绩 */
public class SpellingFindRoomRecordDto {

    public int gameType;
    public String gameCondition;
    public int maxPlayer;
    public int deposit;
    public int joinPlayerCount;
    public String createTime;//创建日期
    public int id;
    public String endTime;//对局结束日期
    public int conditionParam;//限制条件参数（时间秒，字数）
    public int score;
    public int userStatus;
    public int winStatus;
    public String roomNum;
    public long startTime;
    public String roomCode;
    public int expireTime;
    public String roomOwnerUuid;
    public int privateRoom;
    public int roomType;


}
