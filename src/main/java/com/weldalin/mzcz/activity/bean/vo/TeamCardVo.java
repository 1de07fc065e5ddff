/*
 * Declares no members of its own; gives GuildCardVo a team-specific type.
 */
package com.weldalin.mzcz.activity.bean.vo;

import com.weldalin.mzcz.data.bean.vo.guild.GuildCardVo;

public class TeamCardVo extends GuildCardVo {
}
