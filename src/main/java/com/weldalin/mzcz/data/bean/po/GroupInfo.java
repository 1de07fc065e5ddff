/*
 * Caches one group's profile and the current user's role and settings through LitePal. Two groups
 * are the same when their groupCode matches, and they sort by groupName. manageable and
 * canInviteMember work out permissions from role and invitedStatus.
 */
package com.weldalin.mzcz.data.bean.po;

import com.weldalin.mzcz.data.type.GroupRole;

import org.litepal.crud.LitePalSupport;

/**
 * 作家圈 表
 */
public class GroupInfo extends LitePalSupport implements Comparable<GroupInfo>{
    public Long id;
    /**
     * 群类型 1：作家圈 2:其他
     */
    public String groupType;
    /**
     * 群编号
     */
    public String groupCode;
    /**
     * 群名称
     */
    public String groupName;
    /**
     * 群头像
     */
    public String groupImg;
    /**
     * 简介
     */
    public String groupIntro;
    /**
     * 组号 6位数
     */
    public String groupNum;
    /**
     * 群公告
     */
    public String groupNotice;
    /**
     * 是否有新的群公告
     */
    public Boolean hasNewGroupNotice;
    /**
     * 群角色，1：群主，2：管理员、3：普通成员
     */
    @GroupRole
    public Integer role;
    /**
     * 是否可添加好友 0：否 1：是
     */
    public Integer allowTemporaryConversation;
    /**
     * 群状态
     * 0:异常、1:正常状态、2：账号被封禁
     */
    public Integer groupStatus;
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
    public Boolean shieldingGroupNews;

    /**
     * 是否屏蔽作协群推送
     */
    public Boolean groupNewsNotShow;

    /***
     * 新成员推送，为null表示不推送
     */
    public Integer newMember;

    /**
     * 加入群类型(0：漫展群 1：协会群)
     */
    public String addGroupType;

    public Integer addTypeCode;
    /**
     * 群搜索类型(0：漫展群 1：其他方式搜索群)
     */
    public String searchGroupType;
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
     * Any role other than GroupRole.MEMBER passes, so by the role comment both the owner and the
     * admins can manage. role must be set.
     */
    public boolean manageable() {
        return role !=GroupRole.MEMBER;
    }

    /**
     * Managers can always invite; a plain member can only when invitedStatus is 1. A member with
     * invitedStatus 0 gets false.
     */
    public boolean canInviteMember() {
        return manageable() || invitedStatus == 1;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof GroupInfo)) return false;
        GroupInfo groupInfo = (GroupInfo) o;
        // Only groupCode decides equality, matching hashCode, so a group list or set holds one
        // entry per code.
        return groupCode.equals(groupInfo.groupCode);
    }

    @Override
    public int hashCode() {
        return groupCode.hashCode();
    }

    @Override
    public int compareTo(GroupInfo groupInfo) {
        // A plain String.compareTo by UTF-16 code units, not a locale-aware order, so names in
        // Chinese sort by character code.
        return this.groupName.compareTo(groupInfo.groupName);
    }
}
