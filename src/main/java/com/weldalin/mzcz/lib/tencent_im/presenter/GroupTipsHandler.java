/*
 * Applies group tip elements from the IM SDK to local caches, so that membership, roles and group
 * fields follow the server. handleGroupTips picks a handler by code marker ("chat_group_", then
 * "guild_", otherwise team). Each handler has the same shape. A Join tip adds the listed users to
 * the member store and returns before the group record is loaded. Any other tip needs a local
 * group record, is ignored if none exists, changes that record by tip type, and saves it once at
 * the end. When the current user quits or is kicked, the handler deletes the record, posts a
 * message event with the group id and returns before the final save.
 */
package com.weldalin.mzcz.lib.tencent_im.presenter;

import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.activity.bean.db.TeamInfoManager;
import com.weldalin.mzcz.activity.bean.db.TeamMemberManager;
import com.weldalin.mzcz.activity.bean.po.TeamInfo;
import com.weldalin.mzcz.activity.bean.po.TeamMember;
import com.weldalin.mzcz.data.bean.po.GroupInfo;
import com.weldalin.mzcz.data.bean.po.GroupMember;
import com.weldalin.mzcz.data.bean.po.GuildInfo;
import com.weldalin.mzcz.data.bean.po.GuildMember;
import com.weldalin.mzcz.data.group.GroupInfoRepository;
import com.weldalin.mzcz.data.group.GroupMemberCache;
import com.weldalin.mzcz.data.group.GuildCache;
import com.weldalin.mzcz.data.group.GuildMemberCache;
import com.weldalin.mzcz.event.EventPoster;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMGroupTipsElemGroupInfo;
import com.tencent.imsdk.TIMGroupTipsType;

import java.util.List;

/**
 * 群组提示消息
 */

public class GroupTipsHandler {

    /**
     * 按群类型分发群组提示消息
     */
    public static void handleGroupTips(TIMGroupTipsElem tipsElem) {
        // opUser is the acting user: it names the leaver for Quit, and it is compared with the
        // current user for ModifyGroupInfo.
        String groupId = tipsElem.getGroupId();
        String opUser = tipsElem.getOpUser();
        if (groupId.contains("chat_group_")) {
            handleChatGroupTips(opUser, tipsElem, groupId);
        } else if(groupId.contains("guild_")) {
            handleGuildTips(opUser, tipsElem, groupId);
        } else {
            handleTeamTips(opUser, tipsElem, groupId);
        }

    }

    private static void handleGuildTips(String opUser, TIMGroupTipsElem tipsElem, String groupId) {
        // Join runs before the guild lookup, so members are recorded even for an uncached guild;
        // memberCnt is not raised here.
        if (tipsElem.getTipsType() == TIMGroupTipsType.Join) {
            List<String> joinUserList = tipsElem.getUserList();
            GuildMemberCache.getInstance().addMembers(groupId, joinUserList);
            return ;
        }
        // With no cached guild, every tip type except Join changes nothing.
        GuildInfo guildInfo = GuildCache.getInstance().findGuild(groupId);
        if (guildInfo == null)
            return;
        String self = SessionManager.getSelf().uuid;
        switch (tipsElem.getTipsType()) {
            case Quit:
                // For Quit the leaver is opUser, not an entry of the user list.
                if (self.equals(opUser)) {
                    // 我自己退出
                    // 清本地
                    GuildCache.getInstance().deleteGuild(groupId);
                    // 发送通知
                    EventPoster.postMessage(groupId);
                    // Returning skips the saveOrUpdate at the end, which would otherwise write
                    // back the guild that was just deleted.
                    return;
                } else {
                    // 其他人退出
                    GuildMemberCache.getInstance().removeMember(groupId, opUser);
                    // This change exists only in memory until the final save; for example,
                    // memberCnt 20 becomes 19.
                    guildInfo.memberCnt = guildInfo.memberCnt - 1;
                }
                break;

            case Kick:
                List<String> kickMembers = tipsElem.getUserList();
                // Each kicked user lowers memberCnt by one. If the current user appears, the guild
                // is deleted and the method returns at once, so decrements made for earlier
                // entries are never saved. For example, with [A, self, B], A is counted in memory,
                // the guild is deleted, and B is never reached.
                for (String member : kickMembers) {
                    // 我被踢出公会了
                    if (self.equals(member)) {
                        // 清本地
                        GuildCache.getInstance().deleteGuild(groupId);
                        // 发送通知
                        EventPoster.postMessage(groupId);
                        return;
                    } else {
                        // 其他人被踢出公会
                        guildInfo.memberCnt = guildInfo.memberCnt - 1;
                        // The count drops for every kicked member, but the cached member is
                        // removed only when the local role is not 1.
                        if (guildInfo.role != 1)
                            GuildMemberCache.getInstance().removeMember(groupId, member);
                    }
                }
                break;
            case SetAdmin:
                List<String> admins = tipsElem.getUserList();
                for (String member : admins) {
                    // The current user's new role is copied to guildInfo.role, so the guild record
                    // saved at the end carries it.
                    if (self.equals(member)) {
                        /// 我被设置为管理员，本端更改角色为2 管理员
                        guildInfo.role = 2;
                    }
                    // findMember must return a cached member or the next line throws
                    // NullPointerException. Each member is saved immediately, apart from the guild
                    // save at the end.
                    GuildMember guildMember = GuildMemberCache.getInstance().findMember(groupId, member);
                    guildMember.role = 2;
                    GuildMemberCache.getInstance().save(guildMember);
                }
                break;
            case CancelAdmin:
                 admins = tipsElem.getUserList();
                for (String member : admins) {
                    if (self.equals(member)) {
                        /// 我被取消管理员，本端更改角色为3 普通成员
                        guildInfo.role = 3;
                    }
                    GuildMember guildMember = GuildMemberCache.getInstance().findMember(groupId, member);
                    guildMember.role = 3;
                    GuildMemberCache.getInstance().save(guildMember);
                }
                break;
            // Nothing changes, but control still reaches the final save, which writes the guild
            // back unchanged.
            case ModifyMemberInfo:
                break;
            case ModifyGroupInfo:
                List<TIMGroupTipsElemGroupInfo> groupInfoList = tipsElem.getGroupInfoList();
                // Every change entry in the tip is applied in order.
                // Changes made by the current user return here, so nothing from such a tip is
                // written locally.
                if (opUser.equals(SessionManager.getSelf().uuid))
                    return;
                // Entries are applied in list order, so a later entry of the same type overwrites
                // an earlier one. Types outside the four cases are ignored.
                for (TIMGroupTipsElemGroupInfo infoData : groupInfoList) {
                    String data = infoData.getContent();
                    switch (infoData.getType()) {
                        case ModifyName:
                            // 群昵称更改
                            guildInfo.guildName = data;
                            break;
                        case ModifyNotification:
                            // 群公告更改
                            guildInfo.guildNotice = data;
                            // The flag is only ever set here, never cleared.
                            guildInfo.hasNewGuildNotice = true;
                            break;
                        case ModifyFaceUrl:
                            //群头像更改
                            guildInfo.guildImg = data;
                            break;
                        case ModifyIntroduction:
                            // 群介绍更改
                            guildInfo.guildIntro = data;
                            break;
                    }
                }
                break;

        }
        // All paths that don't return share this one save, including ModifyMemberInfo and tip
        // types with no case.
        GuildCache.getInstance().saveOrUpdate(guildInfo);

    }

    /**
     * Mirrors the guild handler over TeamInfoManager and TeamMemberManager. The variables named
     * guildInfo and guildMember hold team objects, and the count lives in teamMemberCnt.
     */
    private static void handleTeamTips(String opUser, TIMGroupTipsElem tipsElem, String groupId) {

        if (tipsElem.getTipsType() == TIMGroupTipsType.Join) {
            List<String> joinUserList = tipsElem.getUserList();
            TeamMemberManager.getInstance().addMember(groupId, joinUserList);
            return ;
        }
        // With no local team, every tip except Join is ignored.
        TeamInfo guildInfo = TeamInfoManager.getInstance().get(groupId);
        if (guildInfo == null)
            return;
        String self = SessionManager.getSelf().uuid;
        switch (tipsElem.getTipsType()) {
            case Quit:
                if (self.equals(opUser)) {
                    // 我自己退出
                    // 先清本地
                    TeamInfoManager.getInstance().del(groupId);
                    // The record is deleted before the event is posted, and the return skips the
                    // final update.
                    EventPoster.postMessage(groupId);
                    return;
                } else {
                    // 其他人退出
                    TeamMemberManager.getInstance().del(groupId, opUser);
                    guildInfo.teamMemberCnt = guildInfo.teamMemberCnt - 1;
                }
                break;

            case Kick:
                List<String> kickMembers = tipsElem.getUserList();
                for (String member : kickMembers) {
                    // 我被踢出队伍了
                    if (self.equals(member)) {
                        // 先清本地
                        TeamInfoManager.getInstance().del(groupId);
                        // 发送通知
                        EventPoster.postMessage(groupId);
                        return;
                    } else {
                        // 其他人被踢出队伍
                        guildInfo.teamMemberCnt = guildInfo.teamMemberCnt - 1;
                        // As for guilds, the count always drops, but the member record is deleted
                        // only when the local role is not 1.
                        if (guildInfo.role != 1)
                            TeamMemberManager.getInstance().del(groupId, member);

                    }
                }
                break;

            case SetAdmin:
                List<String> admins = tipsElem.getUserList();
                for (String member : admins) {
                    if (self.equals(member)) {
                        /// 我被设置为管理员，本端更改角色为2 管理员
                        guildInfo.role = 2;
                    }
                    // getMember must return a stored member, or the role assignment throws
                    // NullPointerException.
                    TeamMember guildMember = TeamMemberManager.getInstance().getMember(groupId, member);

                    guildMember.role = 2;
                    TeamMemberManager.getInstance().save(guildMember);
                }
                break;
            case CancelAdmin:
                admins = tipsElem.getUserList();
                for (String member : admins) {
                    if (self.equals(member)) {
                        /// 我被取消管理员，本端更改角色为3 普通成员
                        guildInfo.role = 3;
                    }
                    TeamMember guildMember = TeamMemberManager.getInstance().getMember(groupId, member);
                    guildMember.role = 3;
                    TeamMemberManager.getInstance().save(guildMember);
                }
                break;
            case ModifyMemberInfo:
                break;
            case ModifyGroupInfo:
                List<TIMGroupTipsElemGroupInfo> groupInfoList = tipsElem.getGroupInfoList();
                // Edits made by the current user return here, so the team record is not updated.
                if (opUser.equals(SessionManager.getSelf().uuid))
                    return;
                for (TIMGroupTipsElemGroupInfo infoData : groupInfoList) {
                    String data = infoData.getContent();
                    switch (infoData.getType()) {
                        case ModifyName:
                            guildInfo.teamName = data;
                            break;
                        case ModifyNotification:
                            // On a team record, the notice from a tip is kept in guildNotice with
                            // hasNewGuildNotice set.
                            guildInfo.guildNotice = data;
                            guildInfo.hasNewGuildNotice = true;
                            break;
                        case ModifyFaceUrl:
                            guildInfo.teamImg = data;
                            break;
                        case ModifyIntroduction:
                            guildInfo.description = data;
                            break;
                    }
                }
                break;

        }
        // 刷新本地标记
        TeamInfoManager.getInstance().update(guildInfo);
    }

    /**
     * Same flow over GroupInfoRepository and GroupMemberCache. The group is loaded with getByCode
     * here, whereas GroupHelper uses findByCode.
     */
    private static void handleChatGroupTips(String opUser, TIMGroupTipsElem tipsElem, String groupId) {
        if (tipsElem.getTipsType() == TIMGroupTipsType.Join) {
            List<String> joinUserList = tipsElem.getUserList();
            GroupMemberCache.getInstance().addGroupMembers(groupId, joinUserList);
            return ;
        }
        GroupInfo groupInfo = GroupInfoRepository.getInstance().getByCode(groupId);
        if (groupInfo == null)
            return;
        String self = SessionManager.getSelf().uuid;
        switch (tipsElem.getTipsType()) {
            case Quit:
                // On a quit, the event is posted before the record is deleted, the reverse of the
                // kick path. A listener that looks the group up while handling the event may
                // therefore still find it.
                if (self.equals(opUser)) {
                    // 我自己退出
                    // 发送通知
                    EventPoster.postMessage(groupId);
                    // 清本地
                    GroupInfoRepository.getInstance().deleteByCode(groupId);
                    return;
                } else {
                    // 其他人退出
                    GroupMemberCache.getInstance().deleteMember(groupId, opUser);
                    groupInfo.memberCnt = groupInfo.memberCnt - 1;
                }
                break;

            case Kick:
                List<String> kickMembers = tipsElem.getUserList();
                for (String member : kickMembers) {
                    // 我被踢出群聊了
                    if (self.equals(member)) {
                        // 清本地
                        GroupInfoRepository.getInstance().deleteByCode(groupId);
                        // 发送通知
                        EventPoster.postMessage(groupId);
                        return;
                    } else {
                        // 其他人被踢出群聊
                        groupInfo.memberCnt = groupInfo.memberCnt - 1;
                        // Unlike the guild and team handlers, the member is removed whatever the
                        // local role.
                        GroupMemberCache.getInstance().deleteMember(groupId, member);

                    }
                }
                break;

            case SetAdmin:
                List<String> admins = tipsElem.getUserList();
                for (String member : admins) {
                    if (self.equals(member)) {
                        /// 我被设置为管理员，本端更改角色为2 管理员
                        groupInfo.role = 2;
                    }
                    // findMember must return a cached member, or the next line throws
                    // NullPointerException.
                    GroupMember groupMember = GroupMemberCache.getInstance().findMember(groupId, member);

                    groupMember.role = 2;
                    GroupMemberCache.getInstance().saveMember(groupMember);
                }
                break;
            case CancelAdmin:
                admins = tipsElem.getUserList();
                for (String member : admins) {

                    if (self.equals(member)) {
                        /// 我被取消管理员，本端更改角色为3 普通成员
                        groupInfo.role = 3;
                    }

                    GroupMember groupMember = GroupMemberCache.getInstance().findMember(groupId, member);
                    groupMember.role = 3;
                    GroupMemberCache.getInstance().saveMember(groupMember);
                }
                break;
            case ModifyMemberInfo:
                break;
            case ModifyGroupInfo:
                List<TIMGroupTipsElemGroupInfo> groupInfoList = tipsElem.getGroupInfoList();
                // Every change entry is applied, and edits by the current user return without
                // saving.
                if (opUser.equals(SessionManager.getSelf().uuid))
                    return;
                // Each entry overwrites one field with its content, in list order; types outside
                // the four cases are skipped.
                for (TIMGroupTipsElemGroupInfo infoData : groupInfoList) {
                    String data = infoData.getContent();
                    switch (infoData.getType()) {
                        case ModifyName:
                            // 群昵称更改
                            groupInfo.groupName = data;
                            break;
                        case ModifyNotification:
                            // 群公告更改
                            groupInfo.groupNotice = data;
                            // The new-notice flag is only set here, never cleared.
                            groupInfo.hasNewGroupNotice = true;
                            break;
                        case ModifyFaceUrl:
                            //群头像更改
                            groupInfo.groupImg = data;
                            break;
                        case ModifyIntroduction:
                            // 群介绍更改
                            groupInfo.groupIntro = data;
                            break;
                    }
                }
                break;

        }
        // 刷新本地标记
        GroupInfoRepository.getInstance().saveOrUpdate(groupInfo);
    }
}
