/*
 * Caches guild records and their members locally through LitePal and builds card and profile views
 * from them. Lookups read the database first. fetchGuild and getGroupInfo pull details from
 * MzczApiService on a miss, store the members through GuildMemberCache, then upsert the guild row,
 * copying fields through toGuildInfo and copyFields. A failed fetch wipes both the guild and the
 * guild member caches. findCardByCode builds its card with one SQL query that joins members for
 * the count and the owner. deleteGuild also removes the group's IM conversation before dropping
 * the members and the row.
 */
package com.weldalin.mzcz.data.group;

import android.database.Cursor;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.weldalin.mzcz.data.bean.dto.group.GroupMemberDto;
import com.weldalin.mzcz.data.bean.dto.guild.GuildDetailsInfoDto;
import com.weldalin.mzcz.data.bean.dto.guild.GuildInfoDto;
import com.weldalin.mzcz.data.bean.po.GuildInfo;
import com.weldalin.mzcz.data.bean.po.GuildMember;
import com.weldalin.mzcz.data.bean.vo.guild.GuildCardVo;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.mvp.model.biz.ExtendedGroupInfo;
import com.weldalin.mzcz.mvp.model.biz.GroupInfo2;
import com.weldalin.mzcz.utils.StringUtils;
import com.weldalin.mzcz.data.type.GuildRole;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;

import java.util.List;

import org.litepal.LitePal;

/**
 * 群
 *
 */
public class GuildCache {
    /**
     * Eagerly created shared instance; getInstance returns the same object.
     */
    public static final GuildCache INSTANCE = new GuildCache();

    private GuildCache() {}

    public static GuildCache getInstance() {
        return INSTANCE;
    }

    public GuildCardVo toCardVo(GuildInfoDto guildInfo) {
        GuildCardVo card = new GuildCardVo();
        card.groupCode = guildInfo.groupCode;
        card.groupNum = guildInfo.groupNum;
        card.avatar = guildInfo.groupImg;
        card.name = guildInfo.groupName;
        card.role = guildInfo.role;
        card.count = guildInfo.memberCnt;
        card.groupIntro=guildInfo.groupIntro;

        // 找出群主
        for (GroupMemberDto member : guildInfo.getMembers()) {
            if (member.role == GuildRole.OWNER) {
                card.ownerUuid = member.userUuid;
                card.ownerNickname = member.nickName;
                break;
            }
        }
        return card;
    }

    /**
     * 查询本地缓存的所有群信息
     */
    @WorkerThread
    public List<GuildInfo> findAllGuilds() {
        return LitePal.findAll(GuildInfo.class);
    }

    /**
     * 根据group code查找群信息
     */
    public GuildCardVo findCardByCode(String groupCode) {
        // The first join counts member rows; count(m.guildcode) ignores the null from the LEFT
        // JOIN, so a guild with no cached members counts 0. The second join attaches the role-1
        // member as owner, and GROUP BY collapses the result to one row per guild.
        Cursor cursor = LitePal.findBySQL("" +
                        "SELECT g.guildcode, g.guildnum, g.guildimg, g.guildname, " +
                        "g.role, count( m.guildcode ) AS count, gm.uid AS ownerUuid, gm.nickname AS ownerNickname " +
                        "FROM guildinfo g " +
                        "LEFT JOIN guildmember m ON m.guildcode == g.guildcode " +
                        "LEFT JOIN guildmember gm ON gm.guildcode = g.guildcode AND gm.role = 1 " +
                        "WHERE g.guildcode = ? " +
                        "GROUP BY g.guildcode",
                groupCode);
        // No row means the guild is not cached, and the caller gets null.
        if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }
        GuildCardVo card = new GuildCardVo();
        // Columns are read by position, so these indexes must follow the order of the SELECT list.
        card.groupCode = cursor.getString(0);
        card.groupNum = cursor.getString(1);
        card.avatar = cursor.getString(2);
        card.name = cursor.getString(3);
        card.role = cursor.getInt(4);
        card.count = cursor.getInt(5);
        card.ownerUuid = cursor.getString(6);
        card.ownerNickname = cursor.getString(7);
        cursor.close();
        return card;
    }

    public void refreshInBackground() {
        // Runs the no-argument fetchGuild on a plain new thread; the result is discarded and
        // errors are handled inside fetchGuild.
        new Thread(this::fetchGuild).start();
    }

    private GuildInfo toGuildInfo(GuildInfoDto guildInfo) {
        GuildInfo group = new GuildInfo();
        group.guildCode = guildInfo.groupCode;
        group.guildNum = guildInfo.groupNum;
        group.guildName = guildInfo.groupName;
        group.guildImg = guildInfo.groupImg;
        group.role = guildInfo.role;
        group.guildStatus = guildInfo.groupStatus;
        group.bannedStatus = guildInfo.bannedStatus;
        group.shieldingGuildNews = guildInfo.shieldingGroupNews;
        group.guildNewsNotShow = guildInfo.groupNewsNotShow;
        group.guildIntro = guildInfo.groupIntro;
        group.guildNotice = guildInfo.groupAnnouncement;
        group.guildType = guildInfo.groupType;
        group.createTime = guildInfo.createTime;
        group.addGuildType = guildInfo.addType;
        group.addTypeCode = guildInfo.addTypeCode;
        group.searchGuildType = guildInfo.findType;
        group.memberCnt = guildInfo.memberCnt;
        group.invitedStatus = guildInfo.invitedStatus;
        group.invitedType = guildInfo.invitedType;
        group.invitedTypeCode = guildInfo.invitedTypeCode;
        group.allowTemporaryConversation = guildInfo.allowTemporaryConversation;
        group.newMember = guildInfo.newMember;
        return group;
    }

    @Nullable
    @WorkerThread
    public GuildInfo findOrFetchGuild(String groupCode) {
        GuildInfo guild = findGuild(groupCode);
        // A cache miss fetches the guild by its code, or returns null on failure.
        return guild == null ? fetchGuild(groupCode) : guild;
    }

    /**
     * 获得个人缓存的群基本信息
     */
    public GuildInfo findGuild(String groupCode) {
        return LitePal.where("guildCode = ?", StringUtils.nullToText(groupCode))
                .findFirst(GuildInfo.class);
    }

    /**
     * 用 GuildInfoDto 更新已有的群信息，没有则新增。
     */
    public GuildInfo saveGuild(GuildInfoDto groupInfoDto) {
        // The converted object is only inserted when no row exists; otherwise its values are
        // copied into the loaded entity, which keeps its database id.
        GuildInfo guildInfo = toGuildInfo(groupInfoDto);
        // 保存到数据库中
        GuildInfo oldInfo = findGuild(groupInfoDto.groupCode);
        if (oldInfo == null) {
            // Clears saved state so LitePal inserts a new row.
            guildInfo.clearSavedState();
            guildInfo.save();
        } else {
            copyFields(oldInfo, guildInfo);
            oldInfo.save();
            // Returns the persisted entity in both branches, so callers always get the object tied
            // to the stored row.
            guildInfo = oldInfo;
        }
        return guildInfo;
    }

    @WorkerThread
    public GuildInfo fetchGuild() {
        return fetchGuild("");
    }

    /**
     * Returns null when the API gives no details or when any step throws.
     */
    @WorkerThread
    private GuildInfo fetchGuild(String groupCode) {
        try {
            GuildDetailsInfoDto guildDetailsInfoDto = MzczApiService.getInstance().fetchGuildDetails(groupCode);
            if (guildDetailsInfoDto != null) {
                GuildInfo guildInfo = saveGuildWithMembers(guildDetailsInfoDto.getGuildInfo());
                // Members are synced only after the guild row is saved, using the code the server
                // returned.
                GuildMemberCache.getInstance().syncMembers(guildInfo.guildCode);
                return guildInfo;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure every cached guild and guild member is cleared, not just this code's.
            deleteAllGuilds();
        }
        return null;
    }

    /**
     * Copies every field that toGuildInfo sets, but never the id, so the save that follows updates
     * the existing row; a new GuildInfo field must be added to both methods to persist on updates.
     */
    private void copyFields(GuildInfo entity, GuildInfo from) {
        entity.guildCode = from.guildCode;
        entity.guildNum = from.guildNum;
        entity.guildName = from.guildName;
        entity.guildImg = from.guildImg;
        entity.role = from.role;
        entity.guildStatus = from.guildStatus;
        entity.bannedStatus = from.bannedStatus;
        entity.shieldingGuildNews = from.shieldingGuildNews;
        entity.guildNewsNotShow = from.guildNewsNotShow;
        entity.guildIntro = from.guildIntro;
        entity.guildNotice = from.guildNotice;
        entity.guildType = from.guildType;
        entity.createTime = from.createTime;
        entity.addGuildType = from.addGuildType;
        entity.addTypeCode = from.addTypeCode;
        entity.searchGuildType = from.searchGuildType;
        entity.memberCnt = from.memberCnt;
        entity.invitedStatus = from.invitedStatus;
        entity.invitedType = from.invitedType;
        entity.invitedTypeCode = from.invitedTypeCode;
        entity.allowTemporaryConversation = from.allowTemporaryConversation;
        entity.newMember = from.newMember;
    }

    @WorkerThread
    public GuildInfo saveGuildWithMembers(GuildInfoDto guildInfoDto) {
        String groupCode = guildInfoDto.groupCode;
        // Each member is saved through GuildMemberCache before the guild itself is saved.
        for (GroupMemberDto dto : guildInfoDto.getMembers()) {
            GuildMember member = new GuildMember();
            member.avatar = dto.imageUrl;
            member.uid = dto.userUuid;
            member.nickname = dto.nickName;
            member.userType = dto.userType;
            member.userVImage = dto.authenticationImage;
            member.mz = dto.mzOpenId;
            member.guildCode = groupCode;
            member.role = dto.role;
            GuildMemberCache.getInstance().save(member);
        }
        return saveGuild(guildInfoDto);
    }

    /**
     * 获取群信息
     */
    @WorkerThread
    public GroupInfo2 getGroupInfo(String groupId) throws Exception {
        // A cache hit answers from the database alone; a miss blocks on the API and stores the
        // guild and its members as a side effect, throwing if the fetch fails.
        GuildInfo guildInfo = findGuild(groupId);
        // The result object is an ExtendedGroupInfo, returned through its GroupInfo2 type.
        GroupInfo2 profile = new ExtendedGroupInfo();
        if (guildInfo != null) {
            profile.groupId = groupId;
            profile.groupIcon = guildInfo.guildImg;
            profile.groupName = guildInfo.guildName;
            profile.groupNewsNotShow = guildInfo.guildNewsNotShow;
            profile.shieldingGroupNews = guildInfo.shieldingGuildNews;
        } else {
            GuildDetailsInfoDto guildDetailsInfoDto = MzczApiService.getInstance().fetchGuildDetails(groupId);
            GuildInfoDto groupInfo = guildDetailsInfoDto.getGuildInfo();
            profile.groupId = groupId;
            profile.groupIcon = groupInfo.groupImg;
            profile.groupName = groupInfo.groupName;
            profile.groupNewsNotShow = groupInfo.groupNewsNotShow;
            profile.shieldingGroupNews = groupInfo.shieldingGroupNews;
            saveGuildWithMembers(groupInfo);
        }
        return profile;
    }

    public void saveOrUpdate(GuildInfo guild) {
        // Rows already in the database are updated by their id; unsaved objects are inserted.
        if (guild.isSaved()) {
            guild.update(guild.id);
        } else {
            guild.save();
        }
    }

    @WorkerThread
    public void deleteGuild(String groupCode) {
        GuildInfo guild = findGuild(groupCode);
        // An uncached code returns early, so the IM conversation is left untouched.
        if (guild == null) return;

        // Removes the group's IM conversation before the local member rows and the guild row are
        // dropped.
        TIMManager.getInstance().deleteConversation(TIMConversationType.Group, groupCode);
        GuildMemberCache.getInstance().removeAllMembers(groupCode);
        // Deletes only if LitePal has a stored row for this object.
        if (guild.isSaved()) {
            guild.delete();
        }
    }

    /**
     * 清空群缓存及群成员缓存
     */
    public void deleteAllGuilds() {
        LitePal.deleteAll(GuildInfo.class);
        GuildMemberCache.getInstance().clearAll();
    }
}
