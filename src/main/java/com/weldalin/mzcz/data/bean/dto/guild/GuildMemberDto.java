package com.weldalin.mzcz.data.bean.dto.guild;

import com.weldalin.mzcz.data.bean.dto.group.GroupMemberDto;

/**
 * 联盟成员
 */
public class GuildMemberDto extends GroupMemberDto {
}
