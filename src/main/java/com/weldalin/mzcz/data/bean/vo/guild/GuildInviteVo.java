/*
 * Holds a guild entry for an invite list; sendInvited defaults to false.
 */
package com.weldalin.mzcz.data.bean.vo.guild;

public class GuildInviteVo {

    public String guildId;
    public int role;
    public String guildName;
    public String guildIcon;
    public int memberCnt;
    public boolean sendInvited = false;// 是否发出邀请

}
