/*
 * Keeps a local LitePal table of guild members keyed by guild code and uid. The table is filled in
 * two ways: syncMembers pages the whole member list from the server and swaps it in through
 * replaceMembers, while save and addMembers merge members one at a time. Role changes are written
 * straight to the table with updateAll. The raw-SQL queries join against the friendinfo table to
 * pick out members with no friend row.
 */
package com.weldalin.mzcz.data.group;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import common.helper.async.task.BackgroundTask;
import common.helper.app.util.Logger;
import common.helper.app.util.RxBus;

import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.store.social.cache.UserCardCache;
import com.weldalin.mzcz.data.bean.dto.PageList;
import com.weldalin.mzcz.data.bean.dto.guild.GuildDetailsInfoDto;
import com.weldalin.mzcz.data.bean.dto.guild.GuildMemberDto;
import com.weldalin.mzcz.data.bean.po.GuildInfo;
import com.weldalin.mzcz.data.bean.po.GuildMember;
import com.weldalin.mzcz.event.TokenEvent;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.mvp.model.api.NetworkUtils;
import com.weldalin.mzcz.mvp.model.biz.UserCard;
import com.weldalin.mzcz.utils.StringUtils;
import com.weldalin.mzcz.data.type.GuildRole;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.litepal.LitePal;

public class GuildMemberCache {

    private GuildMemberCache() {
    }

    /**
     * The single instance is created lazily on the first call and reused after that.
     */
    public static GuildMemberCache getInstance() {
        if (instance == null) {
            instance = new GuildMemberCache();
        }
        return instance;
    }

    private static GuildMemberCache instance;

    @WorkerThread
    public void save(GuildMember member) {
        // An existing row for the same guild and uid is updated in place, so its stored id is kept
        // and no duplicate row appears.
        GuildMember entry = findMember(member.guildCode, member.uid);
        if (entry != null) {
            entry.uid = member.uid;
            entry.mz = member.mz;
            entry.nickname = member.nickname;
            entry.avatar = member.avatar;
            entry.role = member.role;
            entry.userType = member.userType;
            entry.userVImage = member.userVImage;
            entry.save();
        } else {
            // Only a newly inserted owner triggers this step: whatever row findOwner returns for
            // the guild is first promoted through promoteToAdmin. An update of an existing row
            // skips it.
            if (member.role == GuildRole.OWNER) {
                GuildMember owner = findOwner(member.guildCode);
                if (owner != null) promoteToAdmin(member.guildCode, owner.uid);
            }
            entry = member;
            // Resets LitePal's saved state so that save() inserts a new row instead of updating
            // one the object may already point to.
            entry.clearSavedState();
            entry.save();
        }
    }

    @WorkerThread
    public List<GuildMember> findByGuildCode(String guildCode) {
        return LitePal
                .where("guildCode = ?", StringUtils.nullToText(guildCode))
                .find(GuildMember.class);
    }

    @WorkerThread
    public List<GuildMember> findAdminsByGuildCode(String guildCode) {
        // Matches the literal role value 2 rather than a GuildRole constant.
        return LitePal
                .where("guildCode = ? AND role = 2", StringUtils.nullToText(guildCode))
                .find(GuildMember.class);
    }

    public List<GuildMember> searchMembersByNickname(String guildCode, String keyword) {
        return LitePal
                .where("guildCode = ? AND nickname LIKE ?",
                        StringUtils.nullToText(guildCode),
                        StringUtils.likePattern(keyword)
                )
                .find(GuildMember.class);
    }

    @WorkerThread
    public List<GuildMember> searchNonFriendMembers(String guildCode, String keyword) {
        // The LEFT JOIN keeps every guild member; f.groupid IS NULL then keeps only those with no
        // matching friendinfo row (or a row whose groupid is null). The guild code is passed as
        // given, without nullToText.
        Cursor cursor = LitePal.findBySQL("SELECT g.guildcode, g.uid, g.mz, g.nickname, g.avatar, g.usertype, g" +
                ".role, g.uservimage FROM guildmember g LEFT JOIN friendinfo f ON f.uid == g.uid WHERE g.guildcode = ?" +
                " AND f.groupid IS NULL AND g.nickname LIKE ?", guildCode, StringUtils.likePattern(keyword));
        // The result is sized from the row count, and each row is copied field by field using the
        // lower-case column names from the SELECT list.
        List<GuildMember> list = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext()) {
            GuildMember member = new GuildMember();
            member.guildCode = cursor.getString(cursor.getColumnIndex("guildcode"));
            member.uid = cursor.getString(cursor.getColumnIndex("uid"));
            member.mz = cursor.getString(cursor.getColumnIndex("mz"));
            member.nickname = cursor.getString(cursor.getColumnIndex("nickname"));
            member.avatar = cursor.getString(cursor.getColumnIndex("avatar"));
            member.userType = cursor.getInt(cursor.getColumnIndex("usertype"));
            member.role = cursor.getInt(cursor.getColumnIndex("role"));
            member.userVImage = cursor.getString(cursor.getColumnIndex("uservimage"));
            list.add(member);
        }
        // Closed after the loop so the cursor is released once every row has been copied.
        cursor.close();
        return list;
    }

    @WorkerThread
    public void syncMembers(String guildCode) {
        try {
            // Without a network nothing happens: the cache is left as it is and no event is
            // posted.
            if (NetworkUtils.isNetworkAvailable()) {
                List<GuildMemberDto> list = new ArrayList<>();
                int roll = 1;
                PageList<GuildMemberDto> pageList;
                do {
                    // Pages are requested from 1 upward until hasNextPage is false. For example,
                    // if page 1 and page 2 report true and page 3 reports false, pages 1, 2 and 3
                    // are fetched and roll ends at 4.
                    pageList = MzczApiService.getInstance().fetchGuildMembers(guildCode, 1, roll++);
                    list.addAll(pageList.list);
                } while (pageList.hasNextPage);
                // The replacement runs only after every page has arrived, so a failure on any page
                // leaves the cached members untouched.
                refreshMembers(guildCode, list);
                // Listeners get the guild code only after the table has been rebuilt.
                RxBus.getDefault().post(new TokenEvent(guildCode));
            }
        } catch (Exception e) {
            // Any failure, whether network, parsing or database, is printed and swallowed, so
            // callers cannot tell a sync failed.
            e.printStackTrace();
        }
    }

    public void demoteToMember(String guildCode, String uid) {
        ContentValues values = new ContentValues();
        values.put("role", GuildRole.MEMBER);
        // Writes the role straight to the matching row without loading it first; if no row
        // matches, nothing changes.
        LitePal.updateAll(GuildMember.class, values,
                "guildCode = ? AND uid = ?", StringUtils.nullToText(guildCode), StringUtils.nullToText(uid));
    }

    public GuildMember findMember(String guildCode, String uid) {
        // Returns null when the member is not cached; save and addMembers rely on this to tell new
        // members from known ones.
        return LitePal
                .where("guildCode = ? AND uid = ?", StringUtils.nullToText(guildCode), StringUtils.nullToText(uid))
                .findFirst(GuildMember.class);
    }

    @WorkerThread
    public List<GuildMember> findNonFriendMembers(String guildCode) {
        // Same friend filter as searchNonFriendMembers, without the nickname condition.
        Cursor cursor = LitePal.findBySQL("SELECT g.guildcode, g.uid, g.mz, g.nickname, g.avatar, g.usertype, g" +
                ".role, g.uservimage FROM guildmember g LEFT JOIN friendinfo f ON f.uid == g.uid WHERE g.guildcode = ? " +
                "AND f.groupid IS NULL", guildCode);
        List<GuildMember> list = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext()) {
            GuildMember member = new GuildMember();
            member.guildCode = cursor.getString(cursor.getColumnIndex("guildcode"));
            member.uid = cursor.getString(cursor.getColumnIndex("uid"));
            member.mz = cursor.getString(cursor.getColumnIndex("mz"));
            member.nickname = cursor.getString(cursor.getColumnIndex("nickname"));
            member.avatar = cursor.getString(cursor.getColumnIndex("avatar"));
            member.userType = cursor.getInt(cursor.getColumnIndex("usertype"));
            member.role = cursor.getInt(cursor.getColumnIndex("role"));
            member.userVImage = cursor.getString(cursor.getColumnIndex("uservimage"));
            list.add(member);
        }
        cursor.close();
        return list;
    }

    public int countByGuildCode(String guildCode) {
        // Null guild codes are mapped through nullToText here, as in most queries, so a null code
        // never goes into the where clause directly.
        return LitePal.where("guildCode = ?", StringUtils.nullToText(guildCode)).count(GuildMember.class);
    }

    @WorkerThread
    public void removeMember(String guildCode, String uid) {
        LitePal.deleteAll(GuildMember.class,
                "guildCode = ? AND uid = ?", StringUtils.nullToText(guildCode), StringUtils.nullToText(uid)
        );
    }

    private void refreshMembers(String guildCode, List<GuildMemberDto> list) {
        replaceMembers(guildCode, list);
    }

    /**
     * Synchronized so that two replacements on this instance cannot interleave their delete and
     * insert steps.
     */
    public synchronized void replaceMembers(String guildCode, List<GuildMemberDto> list) {
        List<GuildMember> ms = new ArrayList<>(list.size());
        for (GuildMemberDto dto : list) {
            GuildMember member = toGuildMember(guildCode, dto);
            ms.add(member);
        }
        // Rows are inserted in ascending role order, so their new ids follow role order; every
        // role must be non-null for compareTo.
        Collections.sort(ms, (o1, o2) -> o1.role.compareTo(o2.role));
        // Every cached member of the guild is deleted before the new list is saved, so an empty
        // list leaves the guild with no cached members.
        removeAllMembers(guildCode);
        LitePal.saveAll(ms);
    }

    public void promoteToAdmin(String guildCode, String uid) {
        ContentValues values = new ContentValues();
        values.put("role", GuildRole.MANAGER);
        LitePal.updateAll(GuildMember.class, values,
                "guildCode = ? AND uid = ?", StringUtils.nullToText(guildCode), StringUtils.nullToText(uid));
    }

    public GuildMember findOwner(String guildCode) {
        // Matches the literal role value 1; findFirst returns one row even if several match, or
        // null if none match.
        return LitePal
                .where("guildCode = ? AND role = 1", StringUtils.nullToText(guildCode))
                .findFirst(GuildMember.class);
    }

    public void removeAllMembers(String guildCode) {
        LitePal.deleteAll(GuildMember.class, "guildCode = ?", StringUtils.nullToText(guildCode));
    }

    public void clearAll() {
        LitePal.deleteAll(GuildMember.class);
    }

    /**
     * Copies only the fields the table stores; the guild code comes from the caller because the
     * DTO does not carry it here.
     */
    private GuildMember toGuildMember(String guildCode, GuildMemberDto dto) {
        GuildMember member = new GuildMember();
        member.guildCode = guildCode;
        member.uid = dto.userUuid;
        member.mz = dto.mzOpenId;
        member.nickname = dto.nickName;
        member.avatar = dto.imageUrl;
        member.role = dto.role;
        member.userType = dto.userType;
        member.userVImage = dto.authenticationImage;
        return member;
    }

    public void addMembers(String guildCode, List<String> uidList) {
        // All the work runs in a background task on the IO path; the success callback only logs.
        new BackgroundTask<GuildInfo>() {

            @Override
            public GuildInfo task() throws Exception {
                GuildInfo guild = GuildCache.getInstance().findOrFetchGuild(guildCode);
                // When the guild is not cached, its details are fetched, saved with their members,
                // and read back. The guild then gets the member role and the server's member
                // count, which the loop below builds on.
                if (guild == null) {
                    GuildDetailsInfoDto guildDto = MzczApiService.getInstance().fetchGuildDetails(guildCode);
                    GuildCache.getInstance().saveGuildWithMembers(guildDto.getGuildInfo());
                    guild = GuildCache.getInstance().findGuild(guildCode);
                    guild.role = GuildRole.MEMBER; // 默认给普通成员角色
                    guild.memberCnt = guildDto.getGuildInfo().memberCnt;
                }
                //批量添加成员
                for (String uid : uidList) {
                    // Uids with no card in UserCardCache are skipped entirely and are not counted.
                    UserCard card = UserCardCache.INSTANCE.getCard(uid);
                    if (card != null) {
                        // Adding yourself never changes memberCnt; it only flags the notice as new
                        // when the guild has one.
                        if (SessionManager.getInstance().getSelf().uuid.equals(uid)) {
                            // 添加的是自己时，有公告则提示新公告
                            if (!TextUtils.isEmpty(guild.guildNotice)) {
                                guild.hasNewGuildNotice = true;
                            }
                        } else {
                            // The count goes up only for uids not yet cached. For example, adding
                            // three uids of which one is already stored raises memberCnt by 2.
                            if (GuildMemberCache.getInstance().findMember(guildCode, uid) == null) {
                                guild.memberCnt++;
                            }
                        }
                        GuildMember guildMember = new GuildMember();
                        guildMember.avatar = card.avatar;
                        guildMember.uid = card.uid;
                        guildMember.nickname = card.nickname;
                        guildMember.userVImage = card.userVImage;
                        guildMember.mz = card.mzOpenId;
                        guildMember.guildCode = guildCode;
                        // Every added member is stored as MEMBER, so re-adding a cached admin
                        // overwrites its role through save. userType is not copied from the card.
                        guildMember.role = GuildRole.MEMBER;
                        GuildMemberCache.getInstance().save(guildMember);
                    }
                }
                // The guild row is written once, after the loop, with the final count and notice
                // flag.
                GuildCache.getInstance().saveOrUpdate(guild);
                return guild;
            }
        }.runIO(new BackgroundTask.TaskCallback<GuildInfo>() {
            @Override
            public void success(GuildInfo guildInfo) {
                Logger.info("收到新增成员信息");
            }
        });
    }
}
