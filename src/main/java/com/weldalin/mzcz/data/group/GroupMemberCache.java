/*
 * Keeps a local database copy of group members, keyed by group code and member uid, read and
 * written through LitePal. Single members are upserted by saveMember, while syncMembers pages
 * through the server's full member list and hands it to saveMembers, which deletes the group's
 * rows before inserting the new set. addGroupMembers runs on a background task and joins the two
 * stores: it adds members built from cached user cards and bumps the group's member count before
 * saving the group record. Role changes and deletions go straight to SQL updates without loading
 * rows. Every query passes its codes through StringUtils.nullToText, except the two raw-SQL joins.
 */
package com.weldalin.mzcz.data.group;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import common.helper.async.task.BackgroundTask;
import common.helper.app.util.Logger;
import common.helper.app.util.RxBus;

import com.weldalin.mzcz.data.bean.dto.PageList;
import com.weldalin.mzcz.data.bean.dto.group.GroupDetailsInfoDto;
import com.weldalin.mzcz.data.bean.dto.group.GroupMemberDto;
import com.weldalin.mzcz.data.bean.po.GroupInfo;
import com.weldalin.mzcz.data.bean.po.GroupMember;
import com.weldalin.mzcz.event.UrlEvent;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.mvp.model.api.NetworkUtils;
import com.weldalin.mzcz.mvp.model.biz.UserCard;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.store.social.cache.UserCardCache;
import com.weldalin.mzcz.utils.StringUtils;
import com.weldalin.mzcz.data.type.GroupRole;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.litepal.LitePal;

/**
 * 成员管理·磁盘缓存
 */
public class GroupMemberCache {
    /**
     * Created lazily by getInstance on first use and shared by every caller afterwards.
     */
    private static GroupMemberCache instance;

    public static GroupMemberCache getInstance() {
        if (instance == null) {
            instance = new GroupMemberCache();
        }
        return instance;
    }

    private GroupMemberCache() {
    }

    /**
     * 根据群code和uuid查找
     */
    public GroupMember findMember(String groupCode, String uuid) {
        // Returns the first matching row, or null when the pair is not cached; saveMember and
        // addGroupMembers rely on that null to decide whether a member is new.
        return LitePal.where("groupCode = ? AND uid = ?",
                StringUtils.nullToText(groupCode),
                StringUtils.nullToText(uuid)
        ).findFirst(GroupMember.class);
    }

    /**
     * 根据群code查找所有成员
     */
    @WorkerThread
    public List<GroupMember> findMembersByGroup(String groupCode) {
        return LitePal.where("groupCode = ?", StringUtils.nullToText(groupCode))
                .find(GroupMember.class);
    }

    /**
     * 根据群code查找所有管理员(不含群主)
     */
    @WorkerThread
    public List<GroupMember> findAdmins(String groupCode) {
        // Matches only rows whose role column is 2, while findOwner looks for role 1, so the owner
        // row never appears here.
        return LitePal.where("groupCode = ? AND role = 2", StringUtils.nullToText(groupCode))
                .find(GroupMember.class);
    }

    /**
     * 根据昵称搜索某群的成员
     */
    public List<GroupMember> searchMembers(String groupCode, String nickname) {
        return LitePal.where("groupCode = ? AND nickname LIKE ?", StringUtils.nullToText(groupCode),  StringUtils.likePattern(nickname))
                .find(GroupMember.class);
    }

    /**
     * 根据昵称搜索某群中非好友的成员信息
     */
    @WorkerThread
    public List<GroupMember> searchNonFriendMembers(String groupCode, String nickname) {
        // The LEFT JOIN keeps every member of the group, and f.groupid IS NULL keeps only those
        // with no matching friendinfo row, so friends are filtered out in SQL rather than in Java.
        Cursor cursor = LitePal.findBySQL("" +
                        "SELECT g.groupcode, g.uid, g.mz, g.nickname, g.avatar, g.usertype, g.role, g.uservimage " +
                        "FROM groupmember g " +
                        "LEFT JOIN friendinfo f ON f.uid == g.uid " +
                        "WHERE g.groupcode = ? AND f.groupid IS NULL AND g.nickname LIKE ?",
                groupCode, StringUtils.likePattern(nickname));
        // Sized from the cursor's row count so the list holds every row without growing.
        List<GroupMember> members = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext()) {
            GroupMember member = new GroupMember();
            // Columns are read by name, so they must stay in step with the aliases in the SELECT
            // list above.
            member.groupCode = cursor.getString(cursor.getColumnIndex("groupcode"));
            member.uid = cursor.getString(cursor.getColumnIndex("uid"));
            member.mz = cursor.getString(cursor.getColumnIndex("mz"));
            member.nickname = cursor.getString(cursor.getColumnIndex("nickname"));
            member.avatar = cursor.getString(cursor.getColumnIndex("avatar"));
            member.userType = cursor.getInt(cursor.getColumnIndex("usertype"));
            member.role = cursor.getInt(cursor.getColumnIndex("role"));
            member.userVImage = cursor.getString(cursor.getColumnIndex("uservimage"));
            members.add(member);
        }
        // The cursor is closed only after every row has been copied into plain GroupMember
        // objects; the returned list does not depend on it.
        cursor.close();
        return members;
    }

    /**
     * 查找某群中非好友的成员信息
     */
    @WorkerThread
    public List<GroupMember> findNonFriendMembers(String groupCode) {
        // Same join and mapping as searchNonFriendMembers, without the nickname filter.
        Cursor cursor = LitePal.findBySQL("" +
                        "SELECT g.groupcode, g.uid, g.mz, g.nickname, g.avatar, g.usertype, g.role, g.uservimage " +
                        "FROM groupmember g " +
                        "LEFT JOIN friendinfo f ON f.uid == g.uid " +
                        "WHERE g.groupcode = ? AND f.groupid IS NULL",
                groupCode);
        List<GroupMember> members = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext()) {
            GroupMember member = new GroupMember();
            member.groupCode = cursor.getString(cursor.getColumnIndex("groupcode"));
            member.uid = cursor.getString(cursor.getColumnIndex("uid"));
            member.mz = cursor.getString(cursor.getColumnIndex("mz"));
            member.nickname = cursor.getString(cursor.getColumnIndex("nickname"));
            member.avatar = cursor.getString(cursor.getColumnIndex("avatar"));
            member.userType = cursor.getInt(cursor.getColumnIndex("usertype"));
            member.role = cursor.getInt(cursor.getColumnIndex("role"));
            member.userVImage = cursor.getString(cursor.getColumnIndex("uservimage"));
            members.add(member);
        }
        cursor.close();
        return members;
    }

    /**
     * 查找某群的群主
     */
    public GroupMember findOwner(String groupCode) {
        return LitePal.where("groupCode = ? AND role = 1", StringUtils.nullToText(groupCode))
                .findFirst(GroupMember.class);
    }

    /**
     * 统计成员个数
     */
    public int countMembers(String groupCode) {
        // Counts cached rows only, which can differ from the memberCnt stored on the group record.
        return LitePal.where("groupCode = ?", StringUtils.nullToText(groupCode))
                .count(GroupMember.class);
    }

    /**
     * 已存在则更新，否则新增
     */
    @WorkerThread
    public void saveMember(GroupMember member) {
        // Upsert keyed on group code plus uid: an existing row keeps its id and identity, and only
        // its profile and role fields are overwritten.
        GroupMember oldMember = findMember(member.groupCode, member.uid);
        if (oldMember == null) {
            // Clears LitePal's saved state so save() inserts a new row even if the object was
            // loaded or saved before.
            member.clearSavedState();
            member.save();
        } else {
            oldMember.mz = member.mz;
            oldMember.nickname = member.nickname;
            oldMember.avatar = member.avatar;
            oldMember.role = member.role;
            oldMember.userType = member.userType;
            oldMember.userVImage = member.userVImage;
            // groupCode and uid are left alone because they are the lookup key that found this
            // row.
            oldMember.save();
        }
    }

    /**
     * Returns at once; the database and network work runs in the BackgroundTask, and the callback
     * only logs.
     */
    public void addGroupMembers(String groupCode, List<String> uuids) {

        new BackgroundTask<GroupInfo>() {

            @Override
            public GroupInfo task() throws Exception {
                // When the group is not cached, it is fetched, saved, then read back by code, so
                // the count update below applies to a stored entity.
                GroupInfo groupInfo = GroupInfoRepository.getInstance().findOrFetch(groupCode);
                //群信息没缓存过，从服务器拉取一次
                if (groupInfo == null) {
                    GroupDetailsInfoDto infoDto = MzczApiService.getInstance().fetchGroupDetails(groupCode);
                    GroupInfoRepository.getInstance().saveFromDto(infoDto.getGroupInfo());
                    groupInfo = GroupInfoRepository.getInstance().getByCode(groupCode);
                    // A freshly fetched group gets the signed-in user's role set to plain member,
                    // with its count taken from the server.
                    groupInfo.role = GroupRole.MEMBER; //登录用户普通成员
                    groupInfo.memberCnt = infoDto.getGroupInfo().memberCnt;
                }


                //更新群成员
                for (String uuid : uuids) {
                    // A uuid with no cached user card is skipped entirely: no count change and no
                    // member row.
                    UserCard card = UserCardCache.INSTANCE.getCard(uuid);
                    if (card == null) {
                        continue;
                    }


                    // The signed-in user is never counted here; joining only flags a non-empty
                    // notice as new.
                    boolean isSelf = SessionManager.getSelf().uuid.equals(uuid);
                    if (isSelf) {
                        //群公告有数据就提示
                        if (!TextUtils.isEmpty(groupInfo.groupNotice)) {
                            groupInfo.hasNewGroupNotice = true;
                        }
                    } else {
                        //之前不是群成员才把成员数加1
                        GroupMember groupMember = GroupMemberCache.getInstance().findMember(groupCode, uuid);
                        if (null == groupMember) {
                            groupInfo.memberCnt += 1;
                        }
                    }

                    GroupMember member = new GroupMember();
                    member.avatar = card.avatar;
                    member.uid = card.uid;
                    member.nickname = card.nickname;
                    member.userVImage = card.userVImage;
                    member.mz = card.mzOpenId;
                    member.groupCode = groupCode;
                    // Everyone added through this path is stored as a plain member, including on
                    // update of an existing row.
                    member.role = GroupRole.MEMBER; //成员
                    GroupMemberCache.getInstance().saveMember(member);
                }


                // The group record is saved once, after all members, carrying the summed count and
                // notice flag.
                GroupInfoRepository.getInstance().saveOrUpdate(groupInfo);
                return groupInfo;
            }
        }.runIO(new BackgroundTask.TaskCallback<GroupInfo>() {
            @Override
            public void success(GroupInfo groupInfo) {
                Logger.debug("收到新增成员信息");
            }
        });
    }

    /**
     * 删除旧成员后全量保存
     */
    public synchronized void saveMembers(String groupCode, List<GroupMemberDto> dtoMembers) {
        List<GroupMember> members = new ArrayList<>(dtoMembers.size());
        for (GroupMemberDto dto : dtoMembers) {
            members.add(toGroupMember(groupCode, dto));
        }
        // Orders rows by role ascending before insert. Example: roles 3, 1, 2 are saved as 1, 2,
        // 3, so the owner row (role 1) is inserted first.
        Collections.sort(members, (o1, o2) -> o1.role.compareTo(o2.role)); // 按role排序
        //删除旧数据
        deleteMembersOfGroup(groupCode);
        LitePal.saveAll(members);
    }

    /**
     * 将某人设置为普通成员
     */
    public void setMemberNormal(String groupCode, String uuid) {
        // Updates the role column in place for the matching row without loading it; no row is
        // created if the member is not cached.
        ContentValues values = new ContentValues();
        values.put("role", GroupRole.MEMBER);
        LitePal.updateAll(GroupMember.class, values, "groupCode = ? AND uid = ?", StringUtils.nullToText(groupCode), StringUtils.nullToText(uuid));
    }

    /**
     * 将某人设置为管理员
     */
    public void setAdmin(String groupCode, String uuid) {
        ContentValues values = new ContentValues();
        values.put("role", GroupRole.MANAGER);
        LitePal.updateAll(GroupMember.class, values, "groupCode = ? AND uid = ?", StringUtils.nullToText(groupCode), StringUtils.nullToText(uuid));
    }

    /**
     * 根据group code和uid删除某人
     */
    @WorkerThread
    public void deleteMember(String groupCode, String uid) {
        LitePal.deleteAll(GroupMember.class, "groupCode = ? AND uid = ?", StringUtils.nullToText(groupCode), StringUtils.nullToText(uid));
    }

    /**
     * 移除某个群的所有成员
     */
    public void deleteMembersOfGroup(String groupCode) {
        LitePal.deleteAll(GroupMember.class, "groupCode = ?", StringUtils.nullToText(groupCode));
    }

    /**
     * 清空成员管理缓存
     */
    public void deleteAllMembers() {
        // Removes every group's members, not just one group's.
        LitePal.deleteAll(GroupMember.class);
    }

    /**
     * 转换dto为数据对象
     */
    private GroupMember toGroupMember(String groupCode, GroupMemberDto dto) {
        GroupMember member = new GroupMember();
        member.groupCode = groupCode;
        member.uid = dto.userUuid;
        member.mz = dto.mzOpenId;
        member.nickname = dto.nickName;
        member.avatar = dto.imageUrl;
        member.role = dto.role;
        member.userType = dto.userType;
        member.userVImage = dto.authenticationImage;
        return member;
    }

    /**
     * 从服务器分页拉取全部成员并保存
     */
    @WorkerThread
    public void syncMembers(String groupCode) {
        try {
            // Without a network it returns silently and leaves the cache unchanged.
            if (!NetworkUtils.isNetworkAvailable()) return;
            List<GroupMemberDto> dtoMembers = new ArrayList<>();
            PageList<GroupMemberDto> pageList;
            int page = 0;
            do {
                // page starts at 0 and is pre-incremented, so requests go to pages 1, 2, 3 and so
                // on until the server reports no next page.
                pageList = MzczApiService.getInstance().fetchGroupMembers(groupCode, 1, ++page);
                dtoMembers.addAll(pageList.list);
            } while (pageList.hasNextPage);
            // 保存到数据库
            replaceMembers(groupCode, dtoMembers);
            // 通知群成员变化了
            RxBus.getDefault().post(new UrlEvent(groupCode));
        } catch (Exception e) {
            // Any failure, including one midway through paging, lands here before replaceMembers
            // runs, so the old cached members stay as they were and no event is posted.
            e.printStackTrace();
        }
    }

    /**
     * 替换保存群成员，不同于 saveMember() 方法，
     * 该方法是用于全量同步服务器群成员，先删掉旧的，然后重新保存。
     */
    private void replaceMembers(String groupCode, List<GroupMemberDto> dtoMembers) {
        // Delegates to saveMembers, so the sort, delete and insert run under that method's lock.
        saveMembers(groupCode, dtoMembers);
    }
}
