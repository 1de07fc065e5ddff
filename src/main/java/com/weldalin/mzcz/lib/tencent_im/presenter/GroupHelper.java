/*
 * Local-side helpers for IM groups, where the group code picks one of three stores: a code
 * containing "chat_group_" uses GroupInfoRepository, one containing "guild_" uses GuildCache, and
 * any other code uses TeamInfoManager. Each update method loads the local record, overwrites one
 * field and saves it back. finishIfGroupMissing uses the same routing to close a group page once
 * that group's local record is gone. joinGroup and quitGroup2 pass straight to the SDK group
 * manager and change nothing locally.
 */
package com.weldalin.mzcz.lib.tencent_im.presenter;

import com.sellarel.fdroid.mvp.FDActivity;
import com.weldalin.mzcz.activity.bean.db.TeamInfoManager;
import com.weldalin.mzcz.activity.bean.po.TeamInfo;
import com.weldalin.mzcz.data.bean.po.GroupInfo;
import com.weldalin.mzcz.data.bean.po.GuildInfo;
import com.weldalin.mzcz.data.group.GroupInfoRepository;
import com.weldalin.mzcz.data.group.GuildCache;
import com.weldalin.mzcz.event.MessageEvent;
import com.weldalin.mzcz.group.notice.GroupView;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMGroupManager;

/**
 * 群聊功能帮助类
 */

public class GroupHelper {
    /**
     * Applies with an empty reason string; the outcome reaches only the caller's callback.
     */
    public static void joinGroup(String groupCode,TIMCallBack cb){
        // 申请加入群聊
        TIMGroupManager.getInstance().applyJoinGroup(groupCode,"",cb);
    }

    /**
     *更新群头像
     */
    public static void updateGroupImg(String groupCode, String data) {
        // "chat_group_" is tested before "guild_", and contains matches anywhere in the code. So
        // "x_guild_7" goes to the guild branch, and a code holding both markers is treated as a
        // chat group.
        if (groupCode.contains("chat_group_")) {
            // The record must already exist locally: a null from findByCode makes the next line
            // throw NullPointerException. The same precondition holds for the guild and team
            // lookups below.
            GroupInfo groupInfo = GroupInfoRepository.getInstance().findByCode(groupCode);
            groupInfo.groupImg = data;
            // 更新数据库
            GroupInfoRepository.getInstance().saveOrUpdate(groupInfo);
        } else if (groupCode.contains("guild_")) {
            GuildInfo guildInfo = GuildCache.getInstance().findGuild(groupCode);
            guildInfo.guildImg = data;
            // 更新数据库
            GuildCache.getInstance().saveOrUpdate(guildInfo);
        } else {
            // This fallback takes every code without either marker, including an empty code, and
            // treats it as a team.
            TeamInfo teamInfo = TeamInfoManager.getInstance().getLocal(groupCode);
            teamInfo.teamImg = data;
            // 更新数据库
            TeamInfoManager.getInstance().update(teamInfo);
        }
    }

    /**
     *更新群名称
     */
    public static void updateGroupName(String groupCode, String data) {
        // Uses the same routing as the image update; only the field changes (groupName, guildName
        // or teamName).
        if (groupCode.contains("chat_group_")) {
            GroupInfo groupInfo = GroupInfoRepository.getInstance().findByCode(groupCode);
            groupInfo.groupName = data;
            GroupInfoRepository.getInstance().saveOrUpdate(groupInfo);
        } else if (groupCode.contains("guild_")) {
            GuildInfo guildInfo = GuildCache.getInstance().findGuild(groupCode);
            guildInfo.guildName = data;
            GuildCache.getInstance().saveOrUpdate(guildInfo);
        } else {
            TeamInfo teamInfo = TeamInfoManager.getInstance().getLocal(groupCode);
            teamInfo.teamName = data;
            // 更新数据库
            TeamInfoManager.getInstance().update(teamInfo);
        }
    }
    /**
     *更新群介绍
     */
    public static void updateGroupIntro(String groupCode, String data) {
        // A team keeps its introduction in description rather than in a field named for intros.
        if (groupCode.contains("chat_group_")) {
            GroupInfo groupInfo = GroupInfoRepository.getInstance().findByCode(groupCode);
            groupInfo.groupIntro = data;
            GroupInfoRepository.getInstance().saveOrUpdate(groupInfo);
        } else if (groupCode.contains("guild_")) {
            GuildInfo guildInfo = GuildCache.getInstance().findGuild(groupCode);
            guildInfo.guildIntro = data;
            GuildCache.getInstance().saveOrUpdate(guildInfo);
        } else {
            TeamInfo teamInfo = TeamInfoManager.getInstance().getLocal(groupCode);
            teamInfo.description = data;
            // 更新数据库
            TeamInfoManager.getInstance().update(teamInfo);
        }
    }
    /**
     *更新群公告
     */
    public static void updateGroupNotice(String groupCode, String data) {
        // A team's notice is written into notifyContent here.
        if (groupCode.contains("chat_group_")) {
            GroupInfo groupInfo = GroupInfoRepository.getInstance().findByCode(groupCode);
            groupInfo.groupNotice = data;
            GroupInfoRepository.getInstance().saveOrUpdate(groupInfo);
        } else if (groupCode.contains("guild_")) {
            GuildInfo guildInfo = GuildCache.getInstance().findGuild(groupCode);
            guildInfo.guildNotice = data;
            GuildCache.getInstance().saveOrUpdate(guildInfo);
        } else {
            TeamInfo teamInfo = TeamInfoManager.getInstance().getLocal(groupCode);
            teamInfo.notifyContent = data;
            // 更新数据库
            TeamInfoManager.getInstance().update(teamInfo);
        }
    }

    /**
     * 不管成功或失败
     */
    public static void quitGroup2(String groupCode) {
        // Both callbacks are empty, so failures are dropped silently. Local records are not
        // removed here; the tips handlers do that when the quit tip arrives.
        TIMGroupManager.getInstance().quitGroup(groupCode, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess() {
            }
        });
    }


    /**
     * 判断群是否存在.如果不存在则销毁当前的群页面
     */
    public static void finishIfGroupMissing(GroupView groupView, MessageEvent eventMessage) {
        // With no open page there is nothing to finish.
        if (groupView == null)
            return;

        String groupCode = groupView.getGroupCode();
        // 如果需要销毁的群即是此群则销毁
        if (groupCode.equals(eventMessage.text)) {
            // The page closes only if the lookup now returns null. If the record was saved again
            // before this check ran, the page stays open.
            if (groupCode.contains("chat_group_")) {
                GroupInfo local = GroupInfoRepository.getInstance().findByCode(eventMessage.text);
                // The finish calls cast the view to FDActivity, so every GroupView passed here
                // must also be an FDActivity, or a ClassCastException follows.
                if (local == null)
                    ((FDActivity) groupView).finish();
            } else if (groupCode.contains("guild_")) {
                GuildInfo guildInfo = GuildCache.getInstance().findGuild(eventMessage.text);
                if (guildInfo == null)
                    ((FDActivity) groupView).finish();
            } else {
                TeamInfo local = TeamInfoManager.getInstance().getLocal(eventMessage.text);
                if (local == null)
                    ((FDActivity) groupView).finish();
            }
        }

    }
}
