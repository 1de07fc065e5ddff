/*
 * Stores team members in LitePal, identified by teamCode plus uid, with integer roles: 1 is read
 * as owner by getOwner(), 2 is set by addManager(), and 3 by delManager() and for members added
 * through addMember(). save() upserts one member, while flushGuild() replaces a team's whole list,
 * and refresh() feeds flushGuild() from MzczApiService.fetchTeamHome(). addMember() runs on a
 * BackgroundTask IO thread, builds members from UserCardCache cards and also adjusts the TeamInfo
 * row's member count and notice flag. The two no-friend queries left-join friendinfo in raw SQL
 * instead of using LitePal's query builder.
 */
package com.weldalin.mzcz.activity.bean.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import common.helper.async.task.BackgroundTask;
import common.helper.app.util.Logger;

import com.weldalin.mzcz.activity.bean.dto.TeamHomeDto;
import com.weldalin.mzcz.activity.bean.dto.TeamMemberDto;
import com.weldalin.mzcz.activity.bean.po.TeamInfo;
import com.weldalin.mzcz.activity.bean.po.TeamMember;
import com.weldalin.mzcz.store.social.cache.UserCardCache;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.mvp.model.biz.UserCard;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.litepal.LitePal;

public class TeamMemberManager {

    /**
     * Created lazily on the first getInstance() call.
     */
    private static TeamMemberManager sInstance = null;

    public static TeamMemberManager getInstance() {
        if (sInstance == null) {
            sInstance = new TeamMemberManager();
        }
        return sInstance;
    }

    private TeamMemberManager() {
    }

    /**
     * Maps a DTO into an unsaved member of the given team; userVImage is not set here.
     */
    private TeamMember parseTeamMember(String guildId, TeamMemberDto teamMember) {
        TeamMember conversationMember = new TeamMember();
        conversationMember.teamCode = guildId;
        conversationMember.uid = teamMember.uuid;
        conversationMember.mz = teamMember.mzOpenId;
        conversationMember.nickname = teamMember.nickName;
        conversationMember.avatar = teamMember.imageUrl;
        conversationMember.role = teamMember.role;
        conversationMember.userType = teamMember.userType;
        return conversationMember;
    }

    /**
     * Delegates to flushGuild(), so a sync replaces rather than merges the team's members.
     */
    private void syncToDB(String guildId, List<TeamMemberDto> teamMembers) {
        flushGuild(guildId, teamMembers);
    }

    /**
     * Sets role 2 on rows already matching team and uid; inserts nothing when no row matches.
     */
    public void addManager(String guildId, String uid) {
        ContentValues values = new ContentValues();
        values.put("role", 2);
        LitePal.updateAll(TeamMember.class, values,
                "teamCode = ? AND uid = ?",
                StringUtils.nullToText(guildId),
                StringUtils.nullToText(uid));
    }

    /**
     * Looks up the team (which may call TeamInfoManager.refresh()), fetches and stores team home
     * again if it is still missing, and returns null when even that leaves no row for guildId.
     * Each uid with a cached card is saved with role 3, and a uid without a card is skipped. The
     * TeamInfo row is updated at the end, and the callback only logs.
     */
    public void addMember(String guildId, List<String> accountList) {
        new BackgroundTask<TeamInfo>() {

            // 后台任务
            @Override
            public TeamInfo task() throws Exception {
                TeamInfo teamInfo = TeamInfoManager.getInstance().get(guildId);

                // 群的信息还没拉回来
                if (teamInfo == null) {

                    TeamHomeDto detail = MzczApiService.getInstance().fetchTeamHome();
                    TeamInfoManager.getInstance().saveTeamDetailInfoDto(detail);
                    teamInfo = TeamInfoManager.getInstance().getLocal(guildId);
                    if (teamInfo == null) {
                        return null;
                    }
                    // Role 3 is set only on this freshly fetched in-memory row; the update() after
                    // the loop writes it.
                    teamInfo.role = 3;
                }

                for (String uuid : accountList) {
                    UserCard user = UserCardCache.INSTANCE.getCard(uuid);
                    // 获取新成员数据失败
                    if (user == null) {
                        continue;
                    }
                    // 如果是自己
                    if (SessionManager.getSelf().uuid.equals(uuid)) {
                        // 判断指定公告，自己新增且显示公告就提示
                        boolean noticeNotEmpty = TextUtils.isEmpty(teamInfo.guildNotice);
                        // hasNewGuildNotice turns true only when the stored guildNotice is
                        // non-empty.
                        if (!noticeNotEmpty) {
                            teamInfo.hasNewGuildNotice = true;
                        }
                    } else {
                        // Checked before the save below, so a uid listed twice counts once: with
                        // two new uids, teamMemberCnt rises by 2, and an already stored uid adds
                        // nothing.
                        TeamMember member = TeamMemberManager.getInstance().getMember(guildId, uuid);
                        if (member == null) {
                            // 添加一个成员
                            teamInfo.teamMemberCnt = teamInfo.teamMemberCnt + 1;
                        }
                    }

                    // The current user is saved as a member too, with the same role 3 as everyone
                    // else.
                    TeamMember teamMember = new TeamMember();
                    teamMember.avatar = user.avatar;
                    teamMember.uid = user.uid;
                    teamMember.nickname = user.nickname;
                    teamMember.userVImage = user.userVImage;
                    teamMember.mz = user.mzOpenId;
                    teamMember.teamCode = guildId;
                    teamMember.role = 3;
                    TeamMemberManager.getInstance().save(teamMember);
                }
                // 数据更新
                TeamInfoManager.getInstance().update(teamInfo);
                return teamInfo;
            }
        }.runIO(new BackgroundTask.TaskCallback<TeamInfo>() {
            @Override
            public void success(TeamInfo teamInfo) {
                Logger.log("收到新增成员信息");
            }
        });
    }

    public void clear(String teamCode) {
        LitePal.deleteAll(TeamMember.class, "teamCode = ?", StringUtils.nullToText(teamCode));
    }

    public int count(String guildId) {
        return LitePal.where("teamCode = ?", StringUtils.nullToText(guildId)).count(TeamMember.class);
    }

    @WorkerThread
    public void del(String guildId, String uid) {
        LitePal.deleteAll(TeamMember.class, "teamCode = ? AND uid = ?", StringUtils.nullToText(guildId), StringUtils.nullToText(uid));
    }

    /**
     * Sets role 3 on matching rows, the same value addMember() gives new members.
     */
    public void delManager(String guildId, String uid) {
        ContentValues values = new ContentValues();
        values.put("role", 3);
        LitePal.updateAll(TeamMember.class, values,
                "teamCode = ? AND uid = ?",
                StringUtils.nullToText(guildId),
                StringUtils.nullToText(uid));
    }

    /**
     * 用给定的成员列表（按角色排序）替换本地公会成员
     */
    public synchronized void flushGuild(String guildId, List<TeamMemberDto> msg) {
        // Presized to the input; an empty list still clears the team and saves nothing.
        List<TeamMember> guildMembers = new ArrayList<>(msg.size());
        for (TeamMemberDto teamMemberDto : msg) {
            guildMembers.add(parseTeamMember(guildId, teamMemberDto));
        }
        // Sorts by ascending role so the role-1 owner is saved first; role is compared with
        // compareTo, so a null role throws here.
        Collections.sort(guildMembers, (o1, o2) -> o1.role.compareTo(o2.role));
        // Clearing first makes members missing from msg disappear; the method is synchronized so
        // two flushes cannot interleave their clear and save steps.
        clear(guildId);
        LitePal.saveAll(guildMembers);
    }

    @WorkerThread
    public List<TeamMember> getAllMember(String guildId) {
        return LitePal.where("teamCode = ?", StringUtils.nullToText(guildId)).find(TeamMember.class);
    }

    public TeamMember getMember(String guildId, String uid) {
        return LitePal.where("teamCode = ? AND uid = ?", StringUtils.nullToText(guildId), StringUtils.nullToText(uid)).findFirst(TeamMember.class);
    }

    /**
     * 获取群内不是好友的成员
     */
    @WorkerThread
    public List<TeamMember> getMembersNoFriend(String guildId) {
        // A member is kept when no friendinfo row shares its uid, or when the matching row's
        // groupid is null. Unlike the builder queries, guildId is bound as given, without
        // nullToText. Columns are looked up by name, so the SELECT names must match those read
        // below.
        Cursor cursor = LitePal.findBySQL("SELECT g.teamcode, g.uid, g.mz, g.nickname, g.avatar, g.usertype, g.role, g.uservimage " +
                "FROM teammember g LEFT JOIN friendinfo f ON f.uid == g.uid WHERE g.teamcode = ? AND f.groupid IS NULL", guildId);
        List<TeamMember> result = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext()) {
            TeamMember teamMember = new TeamMember();
            teamMember.teamCode = cursor.getString(cursor.getColumnIndex("teamcode"));
            teamMember.uid = cursor.getString(cursor.getColumnIndex("uid"));
            teamMember.mz = cursor.getString(cursor.getColumnIndex("mz"));
            teamMember.nickname = cursor.getString(cursor.getColumnIndex("nickname"));
            teamMember.avatar = cursor.getString(cursor.getColumnIndex("avatar"));
            teamMember.userType = cursor.getInt(cursor.getColumnIndex("usertype"));
            teamMember.role = cursor.getInt(cursor.getColumnIndex("role"));
            teamMember.userVImage = cursor.getString(cursor.getColumnIndex("uservimage"));
            result.add(teamMember);
        }
        cursor.close();
        return result;
    }

    /**
     * Returns the first role-1 member of the team, or null.
     */
    public TeamMember getOwner(String guildId) {
        return LitePal.where("teamCode = ? AND role = 1", StringUtils.nullToText(guildId)).findFirst(TeamMember.class);
    }

    /**
     * 同步服务端的群成员数据，不要在主线程中调用
     */
    @WorkerThread
    public void refresh(String guildId) {
        try {
            TeamHomeDto guildDetail = MzczApiService.getInstance().fetchTeamHome();
            // A null response throws at guildDetail.members and is swallowed by the catch like any
            // fetch failure; the fetch takes no team code, so its members are stored under
            // guildId.
            syncToDB(guildId, guildDetail.members);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Upserts by team and uid. For an existing row every field but teamCode is copied onto the
     * loaded row, so its id is kept when save() writes it.
     */
    @WorkerThread
    public void save(TeamMember teamMember) {
        TeamMember member = getMember(teamMember.teamCode, teamMember.uid);
        if (member == null) {
            // 新成员
            // 加管理员
            if (teamMember.role == 1) {
                addManager(teamMember.teamCode, teamMember.uid);
            }
            // 保存新成员
            teamMember.clearSavedState();
            teamMember.save();
        } else {
            member.uid = teamMember.uid;
            member.mz = teamMember.mz;
            member.nickname = teamMember.nickname;
            member.avatar = teamMember.avatar;
            member.role = teamMember.role;
            member.userType = teamMember.userType;
            member.userVImage = teamMember.userVImage;
            member.save();
        }
    }

    /**
     * Matches nickname with SQL LIKE against the pattern StringUtils.likePattern builds; guildId
     * goes through nullToText as in the other builder queries.
     */
    public List<TeamMember> searchMembers(String guildId, String nickname) {
        return LitePal.where("teamCode = ? AND nickname LIKE ?", StringUtils.nullToText(guildId), StringUtils.likePattern(nickname)).find(TeamMember.class);
    }

    /**
     * 按昵称搜索群内不是好友的成员
     */
    @WorkerThread
    public List<TeamMember> searchMembersNoFriend(String guildId, String nickname) {
        // Same join and column mapping as getMembersNoFriend(), with an extra LIKE filter on
        // nickname; guildId is again bound without nullToText.
        Cursor cursor = LitePal.findBySQL("SELECT g.teamcode, g.uid, g.mz, g.nickname, g.avatar, g.usertype, g.role, g.uservimage " +
                "FROM teammember g LEFT JOIN friendinfo f ON f.uid == g.uid WHERE g.teamcode = ? AND f.groupid IS NULL AND g.nickname LIKE ?", guildId, StringUtils.likePattern(nickname));
        List<TeamMember> result = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext()) {
            TeamMember teamMember = new TeamMember();
            teamMember.teamCode = cursor.getString(cursor.getColumnIndex("teamcode"));
            teamMember.uid = cursor.getString(cursor.getColumnIndex("uid"));
            teamMember.mz = cursor.getString(cursor.getColumnIndex("mz"));
            teamMember.nickname = cursor.getString(cursor.getColumnIndex("nickname"));
            teamMember.avatar = cursor.getString(cursor.getColumnIndex("avatar"));
            teamMember.userType = cursor.getInt(cursor.getColumnIndex("usertype"));
            teamMember.role = cursor.getInt(cursor.getColumnIndex("role"));
            teamMember.userVImage = cursor.getString(cursor.getColumnIndex("uservimage"));
            result.add(teamMember);
        }
        cursor.close();
        return result;
    }

    /**
     * Deletes every member row of every team.
     */
    public void clear() {
        LitePal.deleteAll(TeamMember.class);
    }
}
