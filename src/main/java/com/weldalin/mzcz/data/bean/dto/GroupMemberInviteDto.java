/*
 * Result of inviting a member to a group: a numeric result code and a text description.
 */
package com.weldalin.mzcz.data.bean.dto;

public class GroupMemberInviteDto {
    /**
     * 结果标识，0-成功，7-用户为黑名单，15-该用户为管理
     */
    public Integer resultCode;
    /**
     * 描述
     */
    public String desc;
}
