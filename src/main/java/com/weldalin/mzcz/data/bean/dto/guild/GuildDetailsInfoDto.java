/*
 * Pairs guild info with the current user's config; getGuildInfo merges the two.
 */
package com.weldalin.mzcz.data.bean.dto.guild;

/**
 * 联盟信息配置信息
 */
public class GuildDetailsInfoDto {

    public GuildInfoDto groupInfo;
    public GuildUserConfigDto uuidInfo;

    /**
     * Writes the user fields into groupInfo itself and returns that same object, so no new object
     * is made. A null groupInfo or uuidInfo throws NullPointerException.
     */
    public GuildInfoDto getGuildInfo(){
        GuildInfoDto dto = groupInfo;
        GuildUserConfigDto d = uuidInfo;
        dto.groupNewsNotShow = d.groupNewsNotShow;
        dto.shieldingGroupNews = d.shieldingGroupNews;
        dto.groupNickName = d.nickName;
        dto.role = d.role;
        dto.newMember = d.newMember;
        dto.hasNotReadMsg = d.hasNotReadMsg;
        dto.userAddStatus = d.userAddStatus;
        dto.notifyReadStatus = d.unionNotifyReadStatus;
        return dto;
    }

}
