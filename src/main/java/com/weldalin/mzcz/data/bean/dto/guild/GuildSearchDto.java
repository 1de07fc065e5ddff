/*
 * One guild in search results with size, weekly contribution, game stats and the user's apply
 * status. Unlike in GuildRankingDto, createTime here is a primitive long.
 */
package com.weldalin.mzcz.data.bean.dto.guild;

/**
 * 联盟搜索
 */
public class GuildSearchDto {

    public String groupCode;
    public String groupName;
    public String groupImg;
    public String groupIntro;
    public long createTime;
    public int memberCnt;
    public int maxMember;
    /** 本周贡献 **/
    public int weekScore;
    /** 游戏场次 **/
    public int gameCount;
    /** 游戏胜率 **/
    public String gameWinRate;
    /** 用户申请状态，1：发送申请描述，0：已经在群里，-1：为发送申请描述,2:申请成功,3：申请失败 **/
    public int userAddStatus;
    public int joinStatus;
}
