/*
 * Result of inviting a user to a guild; resultCode may be null.
 */
package com.weldalin.mzcz.data.bean.dto.guild;

public class GuildMemberInviteDto {

    public String desc;

    // 用户邀请结果，-1：群不存在,1:已经在群里 2:发送邀请消息
    public Integer resultCode;

}
