/*
 * One row of the guild ranking, with size, weekly and total contribution, rank position, game
 * stats and the user's apply status. createTime is a nullable Long.
 */
package com.weldalin.mzcz.data.bean.dto.guild;

/**
 * 联盟排行
 */
public class GuildRankingDto {

    public String groupCode;

    public String groupName;

    public String groupImg;

    public String groupIntro;

    public int memberCnt;

    public int maxMember;

    public Long createTime;
    /** 本周贡献 **/
    public int weekScore;
    /** 累计贡献 **/
    public int writeWordSize;
    /** 排行位置 **/
    public int sort;
    /** 游戏场次 **/
    public int gameCount;
    /** 游戏胜率 **/
    public String gameWinRate;

    /** 用户申请状态，1发送申请描述，0已经在群里，-1未发送申请描述,2申请成功,3申请失败 */
    public int userAddStatus;
}
