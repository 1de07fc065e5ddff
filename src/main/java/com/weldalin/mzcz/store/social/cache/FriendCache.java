/*
 * Keeps friend groups and friends in memory, backed by LitePal tables. Reads go to memory first,
 * and getFriend falls back to the database and caches what it finds there. syncFromServer fetches
 * all groups and every page of friends; replaceGroups and replaceFriends then wipe the tables,
 * save the new rows and swap in the new memory copies. Single edits write to the database and then
 * rebuild the whole friend map with reloadFriends.
 */
package com.weldalin.mzcz.store.social.cache;

import android.content.ContentValues;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.weldalin.mzcz.data.bean.doo.Friend;
import com.weldalin.mzcz.data.bean.dto.FriendGroupDto;
import com.weldalin.mzcz.data.bean.dto.FriendInfoDto;
import com.weldalin.mzcz.data.bean.dto.PageList;
import com.weldalin.mzcz.data.bean.po.FriendGroup;
import com.weldalin.mzcz.data.bean.po.FriendInfo;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.mvp.model.api.NetworkUtils;
import com.weldalin.mzcz.data.group.FriendGroupDao;
import com.weldalin.mzcz.data.group.FriendInfoDao;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

import org.litepal.LitePal;

public class FriendCache {

    public static final FriendCache INSTANCE = new FriendCache();

    /**
     * The set is replaced as a whole rather than changed in place. It is volatile so that
     * groupCount and getGroups, which are not synchronized, see the newest set.
     */
    private volatile Set<FriendGroup> groups = new TreeSet<>();
    /**
     * A concurrent map keyed by uid, so getFriend, getFriends and getFriendsInGroup can read
     * without the lock while synchronized methods rebuild it.
     */
    private Map<String, FriendInfo> friendsByUid = new ConcurrentHashMap<>();

    /**
     * Set to true only after a full server sync succeeds; each syncFromServer call first resets it
     * to false.
     */
    private boolean synced;

    /**
     * Database rows are changed first: every FriendGroup row is deleted, the new list is saved,
     * and only then is the memory set swapped. An empty list leaves no groups at all.
     */
    public synchronized void replaceGroups(List<FriendGroupDto> dtos) {
        List<FriendGroup> groups = new ArrayList<>(dtos.size());
        for (FriendGroupDto dto : dtos) {
            groups.add(toFriendGroup(dto));
        }
        LitePal.deleteAll(FriendGroup.class);
        LitePal.saveAll(groups);
        // The TreeSet orders groups by FriendGroup's own ordering and keeps only one of any two
        // groups that compare equal.
        this.groups = new TreeSet<>(groups);
    }

    @Nullable
    public FriendInfo getFriend(@NonNull String uid) {
        try {
            // 优先从内存中读取
            FriendInfo friendInfo = friendsByUid.get(uid);
            if (friendInfo != null) {
                return friendInfo;
            }
            // 内存不存在, 从数据库读取
            friendInfo = FriendInfoDao.getInstance().findByUid(uid);
            if (friendInfo != null) {
                friendsByUid.put(uid, friendInfo);// 注意存入内存
                return friendInfo;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Nullable
    public Friend getFriendModel(@NonNull String uid) {
        FriendInfo friendInfo = getFriend(uid);
        if (friendInfo == null) {
            return null;
        }
        return new Friend(friendInfo);
    }

    // 是否从服务器同步过数据
    public boolean isSynced() {
        return synced;
    }

    public synchronized void clear() {
        groups = new TreeSet<>();
        friendsByUid.clear();
        FriendGroupDao.getInstance().clearAll();
        FriendInfoDao.getInstance().clearAll();
    }

    /**
      重新从数据库加载数据到内存中并从服务器同步
     */
    public void reload() {
        // 清理UserCard缓存
        UserCardCache.INSTANCE.clearCache();
        // reloadAll
        reloadAll();
        // sync
        syncFromServer();
    }

    /**
     * 加载本地数据库数据到内存中.
     */
    public void reloadAll() {
        // Each reload takes the lock on its own; reloadAll does not hold the lock across both.
        reloadGroups();
        reloadFriends();
    }

    /**
     * Rebuilds the uid map from every row in the friend table. If two rows share a uid, the later
     * one in getAll's order wins.
     */
    public synchronized void reloadFriends() {
        List<FriendInfo> friendInfos = FriendInfoDao.getInstance().getAll();
        // Cleared first so that friends deleted from the table also disappear from memory.
        friendsByUid.clear();
        for (FriendInfo friendInfo : friendInfos) {
            friendsByUid.put(friendInfo.uid, friendInfo);
        }
    }

    public synchronized void reloadGroups() {
        List<FriendGroup> friendGroups = FriendGroupDao.getInstance().getAllSorted();
        groups = new TreeSet<>(friendGroups);
    }

    /**
     * Returns early without touching local data when the network is down, when the group list is
     * empty or when any request throws. synced becomes true only after every friend page has
     * arrived and both tables are replaced. The lock is held through all network calls, so other
     * synchronized methods wait until it finishes.
     */
    public synchronized void syncFromServer() {
        synced = false;
        if (!NetworkUtils.isNetworkAvailable()) {
            return;
        }
        try {
            List<FriendGroupDto> groupDtos = MzczApiService.getInstance().fetchFriendGroups();
            // 分组为空时不同步
            if (CollectionUtils.isCollectionEmpty(groupDtos)) {
                return;
            }

            List<FriendInfoDto> friendDtos = new ArrayList<>();
            int pageNo = 0;
            while (true) {
                // The pre-increment makes the first request page 1, with 50 per page. For example,
                // 120 friends take pages 1, 2 and 3, and the third reports no next page.
                PageList<FriendInfoDto> list = MzczApiService.getInstance().fetchFriendsPage(++pageNo, 50);
                friendDtos.addAll(list.list);
                if (list.hasNextPage == false) {
                    break;
                }
            }

            // Groups are replaced before friends, so if replaceFriends throws, the new groups stay
            // and synced stays false.
            saveAll(groupDtos, friendDtos);
            // 标记为已同步数据
            synced = true;
        } catch (Exception e) {
            // 获取好友数据失败
            e.printStackTrace();
        }
    }

    public int groupCount() {
        return groups.size();
    }

    public List<FriendGroup> getGroups() {
        // Copies the set into a new list in the set's order, so callers can change the list
        // without affecting the cache.
        return new ArrayList<>(groups);
    }

    /**
     * Converts the dtos, replaces every FriendInfo row, then rebuilds the map from the converted
     * list. The map is not rebuilt by reading the table back.
     */
    public synchronized void replaceFriends(List<FriendInfoDto> dtos) {
        List<FriendInfo> friendInfos = new ArrayList<>(dtos.size());
        for (FriendInfoDto dto : dtos) {
            friendInfos.add(toFriendInfo(dto));
        }
        LitePal.deleteAll(FriendInfo.class);
        LitePal.saveAll(friendInfos);
        friendsByUid.clear();
        for (FriendInfo friendInfo : friendInfos) {
            friendsByUid.put(friendInfo.uid, friendInfo);
        }
    }

    public List<FriendInfo> getFriends() {
        return new ArrayList<>(friendsByUid.values());
    }

    public void saveFriend(FriendInfoDto dto) {
        // Inserts the converted dto as a new row, then rebuilds the whole map from the table so
        // memory matches the database.
        toFriendInfo(dto).save();
        // 重新加载数据
        reloadFriends();
    }

    public void removeFriend(String uid) {
        // Deletes the matching rows by uid, then rebuilds the map so the removed friend no longer
        // appears in memory.
        LitePal.deleteAll(FriendInfo.class, "uid = ?", StringUtils.nullToText(uid));
        // 重新加载数据
        reloadFriends();
    }

    /**
     * Moves every friend whose groupId equals gid into the default group, then reloads friends. On
     * any failure it falls back to a full syncFromServer.
     */
    public void resetGroup(Long gid) {
        try {
            Long defaultGid = FriendGroupDao.getInstance().getDefaultGroupId();
            ContentValues values = new ContentValues();
            values.put("groupId", defaultGid);
            LitePal.updateAll(FriendInfo.class, values, "groupId = ?", StringUtils.longToString(gid));
            // 重新加载数据
            reloadFriends();
        } catch (Exception e) {
            e.printStackTrace();
            syncFromServer();
        }
    }

    public List<FriendInfo> getFriendsInGroup(Long gid) {
        List<FriendInfo> friends = new ArrayList<>();
        for (FriendInfo friendInfo : friendsByUid.values()) {
            // gid must not be null, because equals is called on it. Friends with a null groupId
            // never match.
            if (gid.equals(friendInfo.groupId)) {
                friends.add(friendInfo);
            }
        }
        return friends;
    }

    /**
     * Copies each dto field into the matching FriendInfo field without conversion; userUuid
     * becomes the map key uid.
     */
    private FriendInfo toFriendInfo(FriendInfoDto dto) {
        FriendInfo f = new FriendInfo();
        f.groupId = dto.groupId;
        f.uid = dto.userUuid;
        f.mz = dto.mzOpenId;
        f.nickname = dto.nickName;
        f.avatar = dto.imageUrl;
        f.background = dto.bgImageUrl;
        f.signature = dto.signature;
        f.userVImage = dto.authenticationImage;
        f.level = dto.userLevel;
        f.levelImage = dto.userLevelImage;
        f.remark = dto.remarkName;
        f.remarkDesc = dto.describe;
        f.gender = dto.sex;
        f.userType = dto.userType;
        f.followCnt = dto.followerCnt;
        f.fansCnt = dto.fansCnt;
        f.userHot = dto.userHotNum;
        return f;
    }

    private void saveAll(List<FriendGroupDto> groupDtos, List<FriendInfoDto> friendInfoDtos) {
        // Called only from syncFromServer, under its lock; replaceGroups and replaceFriends
        // re-enter the same monitor.
        replaceGroups(groupDtos);
        replaceFriends(friendInfoDtos);
    }

    private FriendGroup toFriendGroup(FriendGroupDto dto) {
        FriendGroup g = new FriendGroup();
        // The server's id becomes the local groupId that friends refer to.
        g.groupId = dto.id;
        g.name = dto.groupName;
        g.sort = dto.sort;
        g.type = dto.type;
        return g;
    }
}
