/*
 * Keeps book setting groups in LitePal for the signed-in user, following the same pattern as the
 * settings DAO. Every query is filtered by the session uuid, local writes raise modify for upload,
 * and server records merged through mergeGroups do not. Groups belong to a book, are ordered by
 * sort, and are soft-deleted with status 1 so the deletion can itself be uploaded. Settings inside
 * a group are not touched here.
 */
package com.weldalin.mzcz.backup;

import android.content.ContentValues;

import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.data.bean.po.BookSettingGroup;
import com.weldalin.mzcz.utils.DateTimeUtils;
import com.weldalin.mzcz.utils.StringUtils;
import com.weldalin.mzcz.utils.TextHelper;
import com.weldalin.mzcz.util.collection.CollectionUtils;

import java.util.List;

import org.litepal.LitePal;

/**
 * Single shared instance from the holder class; it keeps no state, so each call reads the current
 * session user.
 */
public class BookSettingGroupDao {
    public static BookSettingGroupDao getInstance() {
        return BookSettingGroupDao.InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final BookSettingGroupDao INSTANCE = new BookSettingGroupDao();
    }

    private BookSettingGroupDao() {

    }

    /**
     * Only active groups (status 0) match. mergeGroup looks up soft-deleted local groups too.
     */
    public BookSettingGroup findById(String bookSettingGroupId) {
        return LitePal.where(
                "userId = ? and bookSettingGroupId = ? and status = ?",
                SessionManager.getSelf().uuid,
                StringUtils.nullToText(bookSettingGroupId),
                StringUtils.integerToString(0)
        ).limit(1).findFirst(BookSettingGroup.class);
    }

    /**
     * Any status matches, so a group soft-deleted locally is still found when merging.
     */
    private BookSettingGroup findAnyById(String bookSettingGroupId) {
        return LitePal.where(
                "userId = ? and bookSettingGroupId = ?",
                SessionManager.getSelf().uuid,
                StringUtils.nullToText(bookSettingGroupId)
        ).limit(1).findFirst(BookSettingGroup.class);
    }

    public void mergeGroups(List<BookSettingGroup> remoteGroups) {
        for (BookSettingGroup remoteGroup : remoteGroups) {
            mergeGroup(remoteGroup);
        }
    }

    /**
     * Uses findAnyById so a group soft-deleted locally is matched rather than inserted a second
     * time. A remote deletion hard-deletes the local row, a live remote record overwrites it, and
     * an unknown live record is stored as synced.
     */
    public void mergeGroup(BookSettingGroup remoteGroup) {
        BookSettingGroup groupDb = findAnyById(remoteGroup.bookSettingGroupId);
        if (groupDb != null) {
            if (remoteGroup.status == BookSettingGroup.STATUS_DELETE) deleteGroup(groupDb);  // groupDb 有数据，并且云端deleted，删除
            else {
                // Copies the synced fields from the remote record; id, userId and modify keep
                // their local values.
                groupDb.bookId = remoteGroup.bookId;
                groupDb.bookSettingGroupId = remoteGroup.bookSettingGroupId;
                groupDb.title = remoteGroup.title;
                groupDb.type = remoteGroup.type;
                groupDb.createTime = remoteGroup.createTime;
                groupDb.updateTime = remoteGroup.updateTime;
                groupDb.sort = remoteGroup.sort;
                groupDb.status = remoteGroup.status;
                updateGroup(groupDb);
            }
        } else if (remoteGroup.status != BookSettingGroup.STATUS_DELETE) { // groupDb 没有数据，并且云端没有deleted，添加
            saveSynced(remoteGroup);
        }
    }

    /**
     * For groups created on this device: stamps the user and raises modify for upload.
     */
    public void saveLocal(BookSettingGroup group) {
        group.userId = SessionManager.getSelf().uuid;
        group.modify = true;
        group.save();
    }

    /**
     * For groups from the server: stamps the user and leaves modify false.
     */
    public void saveSynced(BookSettingGroup group) {
        group.userId = SessionManager.getSelf().uuid;
        group.modify = false;
        group.save();
    }

    /**
     * setToDefault is needed because LitePal's update(id) skips fields with Java default values,
     * so a type or sort of 0 would not be written otherwise.
     */
    public void updateGroup(BookSettingGroup group) {
        if (group.type == 0) group.setToDefault("type");
        if (group.sort == 0) group.setToDefault("sort");
        group.update(group.id);
    }

    /**
     * Hard delete with no modify flag, so the server is not told.
     */
    public void deleteGroup(BookSettingGroup group) {
        group.delete();
    }

    /**
     * Flags a local edit and stamps updateTime before saving through updateGroup.
     */
    public void markModified(BookSettingGroup group) {
        group.modify = true;
        group.updateTime = DateTimeUtils.currentTimeMillis();
        updateGroup(group);
    }

    /**
     * Returns at once when CollectionUtils reports the list empty; otherwise each group is written
     * back by id.
     */
    public void markAllSynced(List<BookSettingGroup> groupList) {
        if (CollectionUtils.isCollectionEmpty(groupList)) {
            return;
        }
        for (BookSettingGroup group : groupList) {
            group.modify = false;
            group.update(group.id);
        }
    }

    /**
     * True if any group of this user, active or soft-deleted, waits for upload.
     */
    public boolean hasUnsynced() {
        return LitePal.isExist(
                BookSettingGroup.class,
                "userId = ? and modify = ?",
                SessionManager.getSelf().uuid,
                StringUtils.booleanToFlag(true)
        );
    }

    List<BookSettingGroup> listUnsynced() {
        return LitePal.where(
                "userId = ? and modify = ?",
                SessionManager.getSelf().uuid,
                StringUtils.booleanToFlag(true)
        ).find(BookSettingGroup.class);
    }

    /**
     * At most top pending groups, with soft-deleted ones (status 1) first.
     */
    public List<BookSettingGroup> listUnsyncedTop(int top) {
        return LitePal.where(
                "userId = ? and modify = ?",
                SessionManager.getSelf().uuid,
                StringUtils.booleanToFlag(true)
        ).order("status desc").limit(top).find(BookSettingGroup.class);
    }

    /**
     * One update per group id; ids with no row change nothing.
     */
    public void markSynced(List<String> groups) {
        if (CollectionUtils.isCollectionEmpty(groups)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("modify", false);
        for (String group : groups) {
            LitePal.updateAll(
                    BookSettingGroup.class, values,
                    "userId = ? and bookSettingGroupId = ?",
                    SessionManager.getSelf().uuid,
                    StringUtils.nullToText(group)
            );
        }
    }

    /**
     * Soft delete that raises modify for upload; returns true only when exactly one row changed.
     * The group's settings keep their status; BookSettingDao.markGroupDeleted handles those.
     */
    public boolean markDeleted(String group) {
        ContentValues values = new ContentValues();
        values.put("status", 1);
        values.put("modify", true);
        int update = LitePal.updateAll(
                BookSettingGroup.class,
                values,
                "userId = ? and bookSettingGroupId = ?",
                SessionManager.getSelf().uuid,
                StringUtils.nullToText(group)
        );
        return update == 1;
    }

    /**
     * Active groups of the book in ascending sort.
     */
    public List<BookSettingGroup> listByBook(String bookId) {
        return LitePal.where(
                "userId = ? and bookId = ? and status = ?",
                SessionManager.getSelf().uuid,
                StringUtils.nullToText(bookId),
                StringUtils.integerToString(0)
        ).order("sort asc").find(BookSettingGroup.class);
    }

    /**
     * 获取最后一个排序的组
     *
     * @return 最后一个排序的组，null时，当前无组
     */
    public BookSettingGroup findLatestByBook(String bookId) {
        return LitePal.where(
                "userId = ? and bookId = ? and status = ?",
                SessionManager.getSelf().uuid,
                StringUtils.nullToText(bookId),
                StringUtils.integerToString(0)
        ).order("sort desc").limit(1).findFirst(BookSettingGroup.class);
    }

    /**
     * Only active groups of the same book block a title.
     */
    public boolean existsTitle(String bookId, String title) {
        return LitePal.isExist(
                BookSettingGroup.class,
                "userId = ? and bookId = ? and title = ? and status = ?",
                SessionManager.getSelf().uuid,
                StringUtils.nullToText(bookId),
                StringUtils.nullToText(title),
                StringUtils.integerToString(0)
        );
    }

    /**
     * Builds a group with a fresh random id and equal create and update times, then saves it as a
     * local change.
     */
    private BookSettingGroup createGroup(String bookId, String title, int sort, int type) {
        // 创建 bookSettingGroup
        BookSettingGroup bookSettingGroup = new BookSettingGroup();
        bookSettingGroup.bookId = bookId;
        bookSettingGroup.bookSettingGroupId = TextHelper.randomUuid();
        bookSettingGroup.title = title;
        bookSettingGroup.type = type;
        bookSettingGroup.createTime = DateTimeUtils.currentTimeMillis();
        bookSettingGroup.updateTime = bookSettingGroup.createTime;
        bookSettingGroup.sort = sort;
        bookSettingGroup.status = BookSettingGroup.STATUS_NORMAL;
        saveLocal(bookSettingGroup);
        return bookSettingGroup;
    }

    /**
     * Custom groups are type 1 and take the caller's sort as given; the created group is not
     * returned.
     */
    public void addCustomGroup(String bookId, String title, int sort) {
        createGroup(bookId, title, sort, 1);
    }

    /**
     * Default groups are type 0 and go after the highest-sorted group: a latest sort of 200 gives
     * 300, and a book with no groups gives 0.
     */
    public BookSettingGroup addDefaultGroup(String bookId, String title) {
        BookSettingGroup group = findLatestByBook(bookId);
        int sort = group != null ? group.sort + 100 : 0;
        return createGroup(bookId, title, sort, 0);
    }

    /**
     * ContentValues writes sort even when it is 0 and raises modify; updateTime is not changed.
     */
    public void updateSort(String bookSettingGroupId, int sort) {
        ContentValues values = new ContentValues();
        values.put("sort", sort);
        values.put("modify", true);
        LitePal.updateAll(
                BookSettingGroup.class, values,
                "userId = ? and bookSettingGroupId = ?",
                SessionManager.getSelf().uuid,
                StringUtils.nullToText(bookSettingGroupId)
        );
    }
}
