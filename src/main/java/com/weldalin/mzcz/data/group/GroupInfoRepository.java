/*
 * Keeps the local LitePal tables of groups in step with the server and answers group queries from
 * them. syncFromServer pulls every page of the user's groups and upserts each one by groupCode. It
 * then deletes local groups the server did not return and refreshes each group's members through
 * GroupMemberCache. Lookup methods read the local row first and fall back to the API only when
 * that row is absent, saving what they fetch. The card queries build GroupCardVo rows with raw SQL
 * that joins groupmember to get the member count and the owner.
 */
package com.weldalin.mzcz.data.group;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.weldalin.mzcz.data.bean.dto.PageList;
import com.weldalin.mzcz.data.bean.dto.group.GroupDetailsInfoDto;
import com.weldalin.mzcz.data.bean.dto.group.GroupInfoDto;
import com.weldalin.mzcz.data.bean.dto.group.GroupMemberDto;
import com.weldalin.mzcz.data.bean.po.GroupInfo;
import com.weldalin.mzcz.data.bean.po.GroupMember;
import com.weldalin.mzcz.data.bean.vo.GroupCardVo;
import com.weldalin.mzcz.data.bean.vo.group.GroupInviteVo;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.mvp.model.api.NetworkUtils;
import com.weldalin.mzcz.mvp.model.biz.GroupInfo2;
import com.weldalin.mzcz.utils.StringUtils;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

/**
 * description: 群
 */
public class GroupInfoRepository {

    /**
     * Eagerly created single instance; getInstance returns this same object.
     */
    public static final GroupInfoRepository INSTANCE = new GroupInfoRepository();

    private GroupInfoRepository() {}

    public static GroupInfoRepository getInstance() {
        return INSTANCE;
    }

    @WorkerThread
    public void syncFromServer() {
        try {
            // Without a network the method returns silently and leaves local data as it is.
            if (!NetworkUtils.isNetworkAvailable()) return;

            List<GroupInfoDto> serverGroup = new ArrayList<>();
            MzczApiService service = MzczApiService.getInstance();
            PageList<GroupInfoDto> page;
            // The pre-increment makes the first request page 1. Pages keep coming until
            // hasNextPage is false, so three pages mean requests 1, 2 and 3.
            int pageNo = 0;
            do {
                page = service.fetchGroupInfoPage(++pageNo);
                serverGroup.addAll(page.list);
            } while (page.hasNextPage);
            // Nothing is written until every page has arrived. A failure on any page lands in the
            // catch below with the database unchanged.
            syncGroupList(serverGroup);
            // Members are synced after the group rows are saved. An exception here stops the loop,
            // leaving the remaining groups without refreshed members.
            for(GroupInfoDto groupInfoDto : serverGroup) {
                GroupMemberCache.getInstance().syncMembers(groupInfoDto.groupCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void syncAsync() {
        // Each call starts a new thread running the full sync.
        new Thread(this::syncFromServer).start();
    }

    @Nullable
    public GroupInfo findByCode(String groupCode) {
        // nullToText turns a null code into the query argument, because the placeholder needs a
        // string.
        return LitePal.where("groupCode = ?", StringUtils.nullToText(groupCode))
                .findFirst(GroupInfo.class);
    }

    public GroupInfo getByCode(String groupCode) {
        // Returns exactly what findByCode returns, including null when the row is absent.
        return findByCode(groupCode);
    }

    /**
     * 查询群
     *  若没有群详情，则从后台拉取并保存
     */
    @Nullable
    @WorkerThread
    public GroupInfo findOrFetch(String groupCode) {
        GroupInfo info = findByCode(groupCode);
        if (info == null) {
            // Returns null when the group is neither local nor fetchable, because fetchRemote
            // swallows its errors.
            info = fetchRemote(groupCode);
        }
        return info;
    }

    /**
     * 查询群详情 后台 数据转换
     */
    @WorkerThread
    public GroupInfo fetchRemote(String groupCode) {
        GroupInfo info = null;
        try {
            // Uses the plain group-info endpoint, so no members are saved here, unlike the details
            // path taken by saveDetails.
            GroupInfoDto groupInfoDto = MzczApiService.getInstance().fetchGroupInfo(groupCode);
            // The returned object is this converted copy. When a local row already exists, sync
            // writes the values into that row instead, so the caller gets an equal-valued but
            // separate object.
            info = toGroupInfo(groupInfoDto);
            // 保存群信息
            sync(info);
        } catch (Exception e) {
            // A failed fetch or conversion leaves info null. A failure inside sync still returns
            // the converted object, unsaved.
            e.printStackTrace();
        }
        return info;
    }

    /**
     * 查询是否有匹配查询的群
     */
    public List<GroupCardVo> searchCards(String searchText) {
        String search = StringUtils.likePattern(searchText);
        // Column order in this SELECT must match the cursor indexes 0 to 7 read below. The join on
        // m counts member rows per group, and the join on gm with role 1 supplies the owner, where
        // role 1 is the group owner per the role codes below. GROUP BY groups the rows by
        // groupcode. A group with no owner row gets null owner fields.
        Cursor cursor = LitePal.findBySQL(
                "SELECT g.groupcode, g.groupnum, g.groupimg, g.groupname, g.role" +
                    ", count( m.groupcode ) AS count" +
                    ", gm.uid AS ownerUuid" +
                    ", gm.nickname AS ownerNickname" +
                    " FROM groupinfo g" +
                    " LEFT JOIN groupmember m ON m.groupcode == g.groupcode" +
                    " LEFT JOIN groupmember gm ON gm.groupcode = g.groupcode AND gm.role = 1" +
                    " WHERE g.groupname LIKE ? OR g.groupcode LIKE ?" +
                    " GROUP BY g.groupcode"
                , search, search);
        // Presizes the list to the row count the cursor reports.
        List<GroupCardVo> list = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext()) {
            GroupCardVo vo = new GroupCardVo();
            vo.groupCode = cursor.getString(0);
            vo.groupNum = cursor.getString(1);
            vo.avatar = cursor.getString(2);
            vo.name = cursor.getString(3);
            vo.role = cursor.getInt(4);
            vo.count = cursor.getInt(5);
            vo.ownerUuid = cursor.getString(6);
            vo.ownerNickname = cursor.getString(7);
            list.add(vo);
        }
        cursor.close();
        return list;
    }

    /**
     * 查询单个群的名片
     */
    public GroupCardVo getGroupCard(String groupCode) {
        Cursor cursor = LitePal.findBySQL(
                "SELECT g.groupcode, g.groupnum, g.groupimg, g.groupname, g.role" +
                    ", count( m.groupcode ) AS count" +
                    ", gm.uid AS ownerUuid" +
                    ", gm.nickname AS ownerNickname" +
                    " FROM groupinfo g" +
                    " LEFT JOIN groupmember m ON m.groupcode == g.groupcode" +
                    " LEFT JOIN groupmember gm ON gm.groupcode = g.groupcode AND gm.role = 1" +
                    " WHERE g.groupcode = ?" +
                    " GROUP BY g.groupcode"
                , groupCode);
        // No local group with this code yields null, and the cursor is closed before returning.
        if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }

        GroupCardVo vo = new GroupCardVo();
        vo.groupCode = cursor.getString(0);
        vo.groupNum = cursor.getString(1);
        vo.avatar = cursor.getString(2);
        vo.name = cursor.getString(3);
        vo.role = cursor.getInt(4);
        vo.count = cursor.getInt(5);
        vo.ownerUuid = cursor.getString(6);
        vo.ownerNickname = cursor.getString(7);
        cursor.close();
        return vo;
    }

    /**
     * 查询群信息
     *
     * @param groupCode 群ID
     * @throws Exception
     */
    @WorkerThread
    public GroupInfo getOrFetchInfo(String groupCode) throws Exception {
        // Unlike fetchRemote, errors from the details call propagate to the caller. The fetched
        // group and its members are saved through saveDetails.
        GroupInfo info = findByCode(groupCode);
        if (info == null) {
            // 服务端一次性返回群成员
            GroupDetailsInfoDto groupInfoDto = MzczApiService.getInstance().fetchGroupDetails(groupCode);
            info = saveDetails(groupInfoDto);
        }
        return info;
    }

    /**
     * 查询要加入的群信息
     *
     * @throws Exception
     */
    @WorkerThread
    public GroupInviteVo getInvite(String groupId) throws Exception {
        GroupInfo info = findByCode(groupId);
        GroupInviteVo vo = new GroupInviteVo();
        // When the group is not local, the card is filled from the server DTO and the whole group
        // with its members is saved. When it is local, the cached row is used without any network
        // call.
        if (info == null) {
            // 服务端一次性返回群成员
            GroupDetailsInfoDto groupInfoDto = MzczApiService.getInstance().fetchGroupDetails(groupId);
            GroupInfoDto groupInfo = groupInfoDto.getGroupInfo();
            vo.groupId = groupId;
            vo.groupIcon = groupInfo.groupImg;
            vo.groupName = groupInfo.groupName;
            vo.role = groupInfo.role;
            vo.memberCnt = groupInfo.memberCnt;
            saveDetails(groupInfoDto);
        } else {
            vo.groupId = groupId;
            vo.groupIcon = info.groupImg;
            vo.groupName = info.groupName;
            vo.memberCnt = info.memberCnt;
            vo.role = info.role;
        }
        return vo;
    }

    /**
     * 获取我的群列表
     */
    public List<GroupCardVo> getAllCards() {
        // Same query as searchCards without the WHERE clause, so every local group appears once.
        Cursor cursor = LitePal.findBySQL(
                "SELECT g.groupcode, g.groupnum, g.groupimg, g.groupname, g.role" +
                    ", count( m.groupcode ) AS count" +
                    ", gm.uid AS ownerUuid" +
                    ", gm.nickname AS ownerNickname" +
                    " FROM groupinfo g" +
                    " LEFT JOIN groupmember m ON m.groupcode == g.groupcode" +
                    " LEFT JOIN groupmember gm ON gm.groupcode = g.groupcode AND gm.role = 1" +
                    " GROUP BY g.groupcode"
        );
        List<GroupCardVo> list = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext()) {
            GroupCardVo vo = new GroupCardVo();
            vo.groupCode = cursor.getString(0);
            vo.groupNum = cursor.getString(1);
            vo.avatar = cursor.getString(2);
            vo.name = cursor.getString(3);
            vo.role = cursor.getInt(4);
            vo.count = cursor.getInt(5);
            vo.ownerUuid = cursor.getString(6);
            vo.ownerNickname = cursor.getString(7);
            list.add(vo);
        }
        cursor.close();
        return list;
    }


    /**
     * 复制群信息
     * @param cache 原群信息
     * @param fetch 后台拉取群信息
     */
    private void copyFields(GroupInfo cache, GroupInfo fetch){
        // Every column is copied except the row id and LitePal's saved state, so cache keeps its
        // identity and a later save() updates that row instead of inserting a new one.
        cache.groupCode = fetch.groupCode;		// 群号
        cache.groupNum = fetch.groupNum;		// MZ号
        cache.groupName = fetch.groupName;		// 群名称
        cache.groupImg = fetch.groupImg;		// 群头像
        cache.role = fetch.role;		// 群成员角色 1-群主，2-管理员，3-普通成员
        cache.groupStatus = fetch.groupStatus;	// 群状态
        cache.bannedStatus = fetch.bannedStatus;   // 群禁言状态 1-全员禁言，2-取消全员禁言
        cache.shieldingGroupNews = fetch.shieldingGroupNews;  // 消息免打扰 1-屏蔽，2-不屏蔽
        cache.groupNewsNotShow = fetch.groupNewsNotShow;   // 是否显示消息详情 1-不显示，2-显示
        cache.groupIntro = fetch.groupIntro; 	// 群简介
        cache.groupNotice = fetch.groupNotice;	// 群公告
        cache.groupType = fetch.groupType;		// 群分类
        cache.createTime = fetch.createTime;	// 群创建时间
        cache.addGroupType = fetch.addGroupType;	// 加入群的类型【0 无需验证 1、需要群管理员同意，2、申请任何一个群可直接加入（类似qq） 3、小于100人无需同意 4、谁也不能加入，让他们自己搜索,5、统一邀请加入，（但连发3天停止）】
        cache.addTypeCode = fetch.addTypeCode;	// 1、需要群管理员同意需要填写答案，否者不需要填写
        cache.searchGroupType = fetch.searchGroupType;			// 别人是否可以通过MZ号、群名称搜索找到你的群 1不能搜索到 2可以搜索到
        cache.memberCnt = fetch.memberCnt;		// 群成员数量
        cache.invitedStatus = fetch.invitedStatus;	// 邀请权限 1-不允许邀请,2-允许邀请
        cache.invitedType = fetch.invitedType;
        cache.invitedTypeCode = fetch.invitedTypeCode;
        cache.allowTemporaryConversation = fetch.allowTemporaryConversation;	// 允许临时会话 1-不允许，2-允许
        cache.newMember = fetch.newMember;
    }

    /**
     * 查询群简介
     */
    @WorkerThread
    public GroupInfo2 getGroupBrief(String groupId) throws Exception {
        GroupInfo info = findByCode(groupId);
        GroupInfo2 vo = new GroupInfo2();
        // Same local-first pattern as getInvite, filling only the icon, name and message-detail
        // flag. A miss also stores the group and its members.
        if (info == null) {
            // 服务端一次性返回群成员
            GroupDetailsInfoDto groupInfoDto = MzczApiService.getInstance().fetchGroupDetails(groupId);
            GroupInfoDto groupInfo = groupInfoDto.getGroupInfo();
            vo.groupId = groupId;
            vo.groupIcon = groupInfo.groupImg;
            vo.groupName = groupInfo.groupName;
            vo.groupNewsNotShow = groupInfo.groupNewsNotShow;

            saveDetails(groupInfoDto);
        } else {
            vo.groupId = groupId;
            vo.groupIcon = info.groupImg;
            vo.groupName = info.groupName;
            vo.groupNewsNotShow = info.groupNewsNotShow;
        }
        return vo;
    }

    public void saveOrUpdate(GroupInfo info) {
        // isSaved decides the path: a row already in the database is updated by its id, otherwise
        // a new row is inserted.
        if (info.isSaved()) {
            info.update(info.id);
        } else {
            info.save();
        }
    }

    private void syncGroupList(List<GroupInfoDto> serverGroup) {
        // Removing stale groups also upserts every server group, so this single call saves the
        // whole list.
        removeStaleGroups(serverGroup);
    }

    private GroupInfo toGroupInfo(GroupInfoDto groupInfoDto) {
        GroupInfo info = new GroupInfo();
        info.groupCode = groupInfoDto.groupCode;		// 群号
        info.groupNum = groupInfoDto.groupNum;		// MZ号
        info.groupName = groupInfoDto.groupName;		// 群名称
        info.groupImg = groupInfoDto.groupImg;		// 群头像
        info.role = groupInfoDto.role;		// 群成员角色 1-群主，2-管理员，3-普通成员
        info.groupStatus = groupInfoDto.groupStatus;	// 群状态
        info.bannedStatus = groupInfoDto.bannedStatus;   // 群禁言状态 1-全员禁言，2-取消全员禁言
        info.shieldingGroupNews = groupInfoDto.shieldingGroupNews;  // 消息免打扰 1-屏蔽，2-不屏蔽
        info.groupNewsNotShow = groupInfoDto.groupNewsNotShow;   // 是否显示消息详情 1-不显示，2-显示
        info.groupIntro = groupInfoDto.groupIntro; 	// 群简介
        // Three fields are renamed between DTO and entity: groupAnnouncement becomes groupNotice,
        // addType becomes addGroupType, and findType becomes searchGroupType.
        info.groupNotice = groupInfoDto.groupAnnouncement;	// 群公告
        info.groupType = groupInfoDto.groupType;		// 群分类
        info.createTime = groupInfoDto.createTime;	// 群创建时间
        info.addGroupType = groupInfoDto.addType;	// 加入群的类型【0 无需验证 1、需要群管理员同意，2、申请任何一个群可直接加入（类似qq） 3、小于100人无需同意 4、谁也不能加入，让他们自己搜索,5、统一邀请加入，（但连发3天停止）】
        info.addTypeCode = groupInfoDto.addTypeCode;	// 1、需要群管理员同意需要填写答案，否者不需要填写
        info.searchGroupType = groupInfoDto.findType;			// 别人是否可以通过MZ号、群名称搜索找到你的群 1不能搜索到 2可以搜索到
        info.memberCnt = groupInfoDto.memberCnt;		// 群成员数量
        info.invitedStatus = groupInfoDto.invitedStatus;	// 邀请权限 1-不允许邀请,2-允许邀请
        info.invitedType = groupInfoDto.invitedType;
        info.invitedTypeCode = groupInfoDto.invitedTypeCode;
        info.allowTemporaryConversation = groupInfoDto.allowTemporaryConversation;	// 允许临时会话 1-不允许，2-允许
        info.newMember = groupInfoDto.newMember;
        return info;
    }

    /**
     * 同步群信息
     * @param serverSide 服务端接口返回的群信息
     */
    @WorkerThread
    public void sync(GroupInfo serverSide) {
        // The match is by groupCode, not by id, so a server object is merged into whichever local
        // row carries the same code.
        GroupInfo groupInfo = findByCode(serverSide.groupCode);
        if (groupInfo != null) {
            // 更新
            copyFields(groupInfo, serverSide);
            groupInfo.save();
        } else {
            // 新增
            serverSide.clearSavedState();
            serverSide.save();
        }
    }

    /**
     * 删除群（TencentIM）
     */
    @WorkerThread
    public void deleteByCode(String groupCode) {
        // Runs in three steps: the IM conversation is deleted first, then the group's members, and
        // the group row last.
        TIMManager.getInstance().deleteConversation(TIMConversationType.Group, groupCode);
        // 删除群下的群成员
        GroupMemberCache.getInstance().deleteMembersOfGroup(groupCode);
        // 删除群
        LitePal.deleteAll(GroupInfo.class, "groupCode = ?", StringUtils.nullToText(groupCode));
    }

    /**
     * 更新群状态
     */
    public void updateStatus(String groupCode, int status) {
        // Writes only the groupStatus column directly in the database. GroupInfo objects already
        // loaded in memory keep their old status.
        ContentValues values = new ContentValues();
        values.put("groupStatus", status);
        LitePal.updateAll(GroupInfo.class, values, "groupCode = ?", StringUtils.nullToText(groupCode));
    }

    /**
     * 删除所有群和群成员
     */
    public void clearAll() {
        LitePal.deleteAll(GroupInfo.class);
        // Group rows are deleted before the members are cleared through GroupMemberCache.
        GroupMemberCache.getInstance().deleteAllMembers();
    }

    /**
     * 删除多余的群
     * @param serverGroup 服务端返回的群
     */
    private synchronized void removeStaleGroups(List<GroupInfoDto> serverGroup) {
        // Loads every local group. Each server group is then upserted and its result removed from
        // this list; whatever stays in the list was not returned by the server and is deleted.
        List<GroupInfo> groups = getAllGroups();
        for (GroupInfoDto groupInfoDto : serverGroup) {
            GroupInfo group = saveFromDto(groupInfoDto);
            // List.remove matches by GroupInfo.equals, so that method decides which loaded rows
            // count as still present.
            groups.remove(group);
        }
        for (GroupInfo group : groups) {
            group.delete();
        }
    }

    @WorkerThread
    public List<GroupInfo> getAllGroups() {
        return LitePal.findAll(GroupInfo.class);
    }

    /**
     * 保存或更新群
     *
     * @return 保存后的群
     */
    public GroupInfo saveFromDto(GroupInfoDto groupInfoDto) {
        // 服务端的群信息
        GroupInfo groupInfo = toGroupInfo(groupInfoDto);
        // 本地数据库的群
        GroupInfo group = findByCode(groupInfoDto.groupCode);
        if(group != null) {
            // 更新群信息
            copyFields(group, groupInfo);
            group.save();
        } else {
            // 新增群
            groupInfo.clearSavedState();
            groupInfo.save();
        }
        // Returns the existing local row when one was updated, or the newly inserted object when
        // none existed, so the result is always the persisted instance.
        return group != null ? group : groupInfo;
    }

    /**
     * 保存群详情
     */
    @WorkerThread
    public GroupInfo saveDetails(GroupDetailsInfoDto groupInfoDto) {
        GroupInfoDto groupInfo = groupInfoDto.getGroupInfo();
        String groupCode = groupInfo.groupCode;
        // 保存群成员
        for (GroupMemberDto groupMemberDto : groupInfo.userGroupMembersVOS) {
            GroupMember member = new GroupMember();
            member.avatar = groupMemberDto.imageUrl;
            member.uid = groupMemberDto.userUuid;
            member.nickname = groupMemberDto.nickName;
            member.userType = groupMemberDto.userType;
            member.userVImage = groupMemberDto.authenticationImage;
            member.mz = groupMemberDto.mzOpenId;
            member.groupCode = groupCode;
            member.role = groupMemberDto.role;
            GroupMemberCache.getInstance().saveMember(member);
        }
        // 保存群信息
        return saveFromDto(groupInfo);
    }
}
