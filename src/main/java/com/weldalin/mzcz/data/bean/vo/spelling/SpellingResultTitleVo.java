/*
 * Public-field holder for the result title: a name, an int win status, guild icon and name, a
 * description, and the guild score kept as a string.
 */
package com.weldalin.mzcz.data.bean.vo.spelling;

/**
 * Description: 接龙——游戏结束结算页面——游戏结果Title显示VO
 */
public class SpellingResultTitleVo {
    public String titleName;
    public int winStatus;
    public String guildIcon;
    public String desc;
    public String guildName;
    public String guildIntegral;
}
