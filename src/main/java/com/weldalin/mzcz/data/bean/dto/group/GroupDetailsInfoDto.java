/*
 * Wraps groupInfo and uuidInfo; getGroupInfo copies five fields from uuidInfo into groupInfo
 * before returning it.
 */
package com.weldalin.mzcz.data.bean.dto.group;

/**
 * =============群详情返回的对象==========
 *
 */
public class GroupDetailsInfoDto {
    public GroupInfoDto groupInfo;
    public GroupUserConfigDto uuidInfo;

    // ========赋值===========
    public GroupInfoDto getGroupInfo(){
        // Mutates and returns the same groupInfo object, re-copying on every call. Both fields
        // must be non-null first.
        groupInfo.groupNewsNotShow = uuidInfo.groupNewsNotShow;
        groupInfo.shieldingGroupNews = uuidInfo.shieldingGroupNews;
        groupInfo.groupNickName = uuidInfo.nickName;
        groupInfo.role = uuidInfo.role;
        groupInfo.newMember = uuidInfo.newMember;

        return groupInfo;
    }
}
