/*
 * Keeps a local LitePal copy of team info, keyed by teamCode and filled from
 * MzczApiService.fetchTeamHome(). Reads try the stored row first and fall back to refresh(), which
 * upserts each member through TeamMemberManager and then the team row. del() removes a team's IM
 * group conversation, its member rows and its own row, while clear() wipes every team and member.
 * The fetch takes no team code, so the team stored is whichever one the response describes.
 */
package com.weldalin.mzcz.activity.bean.db;

import android.database.Cursor;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.weldalin.mzcz.activity.bean.dto.TeamHomeDto;
import com.weldalin.mzcz.activity.bean.dto.TeamMemberDto;
import com.weldalin.mzcz.activity.bean.po.TeamInfo;
import com.weldalin.mzcz.activity.bean.po.TeamMember;
import com.weldalin.mzcz.activity.bean.vo.TeamCard;
import com.weldalin.mzcz.activity.bean.vo.TeamCardVo;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.mvp.model.biz.GroupInfo2;
import com.weldalin.mzcz.utils.StringUtils;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;

import java.util.List;

import org.litepal.LitePal;

public class TeamInfoManager {


    /**
     * Created eagerly when the class loads; getInstance() just returns this one shared object.
     */
    public static final TeamInfoManager instance = new TeamInfoManager();

    public static TeamInfoManager getInstance() {
        return instance;
    }

    private TeamInfoManager() {
    }

    /**
     * Copies the DTO fields into a new, unsaved TeamInfo; hasNotReadNotify becomes
     * hasNewGuildNotice, and fields not listed here, such as guildNotice, keep their defaults.
     */
    private TeamInfo parseTeamInfo(TeamHomeDto teamHomeDto) {
        TeamInfo teamInfo = new TeamInfo();
        teamInfo.teamCode = teamHomeDto.getTeamCode();
        teamInfo.teamImNum = teamHomeDto.teamImNum;
        teamInfo.teamName = teamHomeDto.teamName;
        teamInfo.teamImg = teamHomeDto.teamImg;
        teamInfo.role = teamHomeDto.role;
        teamInfo.groupNewsNotShow = teamHomeDto.groupNewsNotShow;
        teamInfo.description = teamHomeDto.description;
        teamInfo.notifyContent = teamHomeDto.notifyContent;
        teamInfo.teamMemberCnt = teamHomeDto.teamMemberCnt;
        teamInfo.maxMemberCnt = teamHomeDto.maxMemberCnt;
        teamInfo.hasNewGuildNotice = teamHomeDto.hasNotReadNotify;
        return teamInfo;
    }

    /**
     * Does nothing when no row is stored for teamCode; otherwise removes, in order, the IM
     * conversation, the team's member rows and then the team row itself.
     */
    @WorkerThread
    public void del(String teamCode) {
        TeamInfo teamInfo = getLocal(teamCode);
        if (teamInfo == null) {
            return;
        }
        // 移除对话，不是退群
        TIMManager.getInstance().deleteConversation(TIMConversationType.Group, teamCode);
        TeamMemberManager.getInstance().clear(teamCode);
        if (teamInfo.isSaved()) {
            teamInfo.delete();
        }
    }

    /**
     * Returns the stored row, or the result of refresh() when none exists; null only when nothing
     * is stored and the fetch fails or returns null.
     */
    @Nullable
    @WorkerThread
    public TeamInfo get(String teamCode) {
        TeamInfo teamInfo = getLocal(teamCode);
        if (teamInfo == null) {
            // 重新拉取
            teamInfo = refresh();
        }
        return teamInfo;
    }

    @WorkerThread
    public List<TeamInfo> getAll() {
        return LitePal.findAll(TeamInfo.class);
    }

    /**
     * Reads the database on the calling thread and returns the first row whose teamCode matches,
     * or null when none does.
     */
    public TeamInfo getLocal(String guildId) {
        return LitePal.where("teamCode = ?", StringUtils.nullToText(guildId)).findFirst(TeamInfo.class);
    }


    /**
     * Builds a card straight from a DTO without touching the database. Here groupCode holds
     * teamImNum, while getTeamCard(String) puts teamcode in groupCode and teamimnum in groupNum.
     * members must not be null, since the loop iterates it directly.
     */
    public TeamCardVo getTeamCard(TeamHomeDto teamHomeDto) {
        TeamCardVo teamCardVo = new TeamCardVo();
        teamCardVo.groupCode = teamHomeDto.teamImNum;
        teamCardVo.avatar = teamHomeDto.teamImg;
        teamCardVo.name = teamHomeDto.teamName;
        teamCardVo.role = teamHomeDto.role;
        teamCardVo.count = teamHomeDto.teamMemberCnt;
        teamCardVo.groupIntro = teamHomeDto.description;

        // The first member with role 1 becomes the owner; with none, the owner fields stay unset.
        for (TeamMemberDto member : teamHomeDto.members) {
            if (member.role == 1) {
                teamCardVo.ownerUuid = member.uuid;
                teamCardVo.ownerNickname = member.nickName;
                break;
            }
        }


        return teamCardVo;
    }

    /**
     * Fills a TeamCard from the stored row when present; otherwise fetches team home, fills the
     * card from the response and stores it with saveTeamDetailInfoDto. groupId always comes from
     * the argument, and unlike refresh(), fetch failures propagate to the caller.
     */
    @WorkerThread
    public GroupInfo2 getTeamConversationInfo(String groupId) throws Exception {
        TeamInfo guild = getLocal(groupId);
        GroupInfo2 teamCard = new TeamCard();
        if (guild == null) {
            TeamHomeDto teamHomeDto = MzczApiService.getInstance().fetchTeamHome();
            teamCard.groupId = groupId;
            teamCard.groupIcon = teamHomeDto.teamImg;
            teamCard.groupName = teamHomeDto.teamName;
            teamCard.groupNewsNotShow = teamHomeDto.groupNewsNotShow;
            saveTeamDetailInfoDto(teamHomeDto);
        } else {
            teamCard.groupId = groupId;
            teamCard.groupIcon = guild.teamImg;
            teamCard.groupName = guild.teamName;
            teamCard.groupNewsNotShow = guild.groupNewsNotShow;
        }
        return teamCard;
    }

    /**
     * Fetches team home and stores it with its members; any exception is printed and swallowed, so
     * the result is null on failure or on a null response.
     */
    @WorkerThread
    public TeamInfo refresh() {
        TeamInfo teamInfo = null;
        try {
            TeamHomeDto guildDetail = MzczApiService.getInstance().fetchTeamHome();
            if (guildDetail != null) {
                teamInfo = saveTeamDetailInfoDto(guildDetail);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return teamInfo;
    }

    /**
     * Runs refresh() on a new plain thread and discards its result.
     */
    public void refreshAsync() {
        new Thread(this::refresh).start();
    }

    /**
     * Upserts by teamCode: an existing row gets every parsed field copied onto it, so it keeps its
     * id and any field parseTeamInfo does not set, then goes through update(); otherwise the
     * parsed object is inserted.
     */
    public TeamInfo save(TeamHomeDto teamHomeDto) {
        // 公会信息更新
        TeamInfo newGuildInfo = parseTeamInfo(teamHomeDto);
        TeamInfo localInfo = getLocal(teamHomeDto.getTeamCode());
        if (localInfo != null) {
            localInfo.teamCode = newGuildInfo.teamCode;
            localInfo.teamImNum = newGuildInfo.teamImNum;
            localInfo.teamName = newGuildInfo.teamName;
            localInfo.teamImg = newGuildInfo.teamImg;
            localInfo.role = newGuildInfo.role;
            localInfo.groupNewsNotShow = newGuildInfo.groupNewsNotShow;
            localInfo.description = newGuildInfo.description;
            localInfo.notifyContent = newGuildInfo.notifyContent;
            localInfo.teamMemberCnt = newGuildInfo.teamMemberCnt;
            localInfo.maxMemberCnt = newGuildInfo.maxMemberCnt;
            localInfo.hasNewGuildNotice = newGuildInfo.hasNewGuildNotice;
            update(localInfo);
        } else {
            newGuildInfo.clearSavedState();
            newGuildInfo.save();
            localInfo = newGuildInfo;
        }
        return localInfo;
    }

    /**
     * Upserts each member one by one through TeamMemberManager.save(), then the team itself.
     * Members absent from the response stay in the database, unlike flushGuild(), which replaces
     * the whole list.
     */
    @WorkerThread
    public TeamInfo saveTeamDetailInfoDto(TeamHomeDto teamHomeDto) {

        final String teamCode = teamHomeDto.getTeamCode();
        for (TeamMemberDto teamMemberDto : teamHomeDto.members) {
            TeamMember conversationMember = new TeamMember();
            conversationMember.avatar = teamMemberDto.imageUrl;
            conversationMember.uid = teamMemberDto.uuid;
            conversationMember.nickname = teamMemberDto.nickName;
            conversationMember.userType = teamMemberDto.userType;
            conversationMember.mz = teamMemberDto.mzOpenId;
            conversationMember.teamCode = teamCode;
            conversationMember.role = teamMemberDto.role;
            TeamMemberManager.getInstance().save(conversationMember);
        }
        return save(teamHomeDto);
    }

    public void update(TeamInfo teamInfo) {
        if (teamInfo.isSaved()) {
            teamInfo.update(teamInfo.id);
        } else {
            teamInfo.save();
        }
    }

    public void clear() {
        LitePal.deleteAll(TeamInfo.class);
        TeamMemberManager.getInstance().clear();
    }

    /**
     * Builds a card from the local tables in one query: the first LEFT JOIN counts member rows and
     * the second picks the role-1 member as owner. With three stored members, one of role 1, count
     * is 3 and the owner fields come from that member; with no members, count is 0 and the owner
     * fields are null. Indices 0 to 7 follow the SELECT order.
     */
    public TeamCardVo getTeamCard(String teamCode){
        Cursor cursor = LitePal.findBySQL("SELECT g.teamcode, g.teamimnum, g.teamimg, g.teamname, g.role," +
                " count( m.teamcode ) AS count, gm.uid AS ownerUuid, gm.nickname AS ownerNickname " +
                "FROM teaminfo g LEFT JOIN teammember m ON m.teamcode == g.teamcode " +
                "LEFT JOIN teammember gm ON gm.teamcode = g.teamcode AND gm.role = 1 " +
                "WHERE g.teamcode = ? GROUP BY g.teamcode", teamCode);
        // The moveToFirst result is not checked, so a team row must already be stored for
        // teamCode; an empty cursor makes the reads below fail.
        cursor.moveToFirst();
        TeamCardVo vo = new TeamCardVo();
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

}
