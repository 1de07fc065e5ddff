/*
 * Caches one guild's profile and the current user's role and settings through LitePal, mirroring
 * GroupInfo field by field with guild-named fields and GuildRole. Two guilds are the same when
 * their guildCode matches, and they sort by guildName. Permissions come from role and
 * invitedStatus.
 */
package com.weldalin.mzcz.data.bean.po;

import com.weldalin.mzcz.data.type.GuildRole;

import org.litepal.crud.LitePalSupport;

/**
 * 作家圈 表
 */
public class GuildInfo extends LitePalSupport implements Comparable<GuildInfo>{
    public Long id;
    /**
     * 群类型 1：作家圈 2:其他
     */
    public String guildType;
    /**
     * 群编号
     */
    public String guildCode;
    /**
     * 群名称
     */
    public String guildName;
    /**
     * 群头像
     */
    public String guildImg;
    /**
     * 简介
     */
    public String guildIntro;
    /**
     * 组号 6位数
     */
    public String guildNum;
    /**
     * 群公告
     */
    public String guildNotice;
    /**
     * 是否有新的群公告
     */
    public Boolean hasNewGuildNotice;
    /**
     * 群角色，1：群主，2：管理员、3：普通成员
     */
    @GuildRole
    public Integer role;
    /**
     * 是否可添加好友 0：否 1：是
     */
    public Integer allowTemporaryConversation;
    /**
     * 群状态
     * 0:异常、1:正常状态、2：账号被封禁
     */
    public Integer guildStatus;
    /**
     *  禁言状态
     */
    public Boolean bannedStatus;
    /**
     * 群最大成员数量
     */
    public Integer memberCnt;
    /**
     * 群成员邀请限制 1：可以、0：群内成员不允许邀请
     */
    public Integer invitedStatus;

    public String invitedType;

    public Integer invitedTypeCode;

    /**
     * 是否屏蔽群消息
     */
    public Boolean shieldingGuildNews;

    /**
     * 是否屏蔽作协群推送
     */
    public Boolean guildNewsNotShow;

    /***
     * 新成员推送，为null表示不推送
     */
    public Integer newMember;

    /**
     * 加入群类型(0：漫展群 1：协会群)
     */
    public String addGuildType;

    public Integer addTypeCode;
    /**
     * 群搜索类型(0：漫展群 1：其他方式搜索群)
     */
    public String searchGuildType;
    /**
     * 群创建时间
     */
    public String createTime;

    /**
     * 有人@我
     */
    public String atMe;

    /**
     * 清空该群消息记录时间
     */
    public Long clearMsgRecodeTime;

    /**
     * True for every role except GuildRole.MEMBER, which by the role comment covers the owner and
     * the admins. role must be non-null.
     */
    public boolean manageable() {
        return role !=GuildRole.MEMBER;
    }

    public boolean canInviteMember() {
        // A manager can always invite; otherwise invitedStatus must equal 1, so a member with
        // status 0 is refused.
        return manageable() || invitedStatus == 1;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof GuildInfo)) return false;
        GuildInfo guildInfo = (GuildInfo) o;
        // Compares guildCode only, keeping equals and hashCode consistent for sets and maps.
        return guildCode.equals(guildInfo.guildCode);
    }

    @Override
    public int hashCode() {
        return guildCode.hashCode();
    }

    @Override
    public int compareTo(GuildInfo guildInfo) {
        // Orders by guildName using raw String.compareTo, not locale collation.
        return this.guildName.compareTo(guildInfo.guildName);
    }
}
