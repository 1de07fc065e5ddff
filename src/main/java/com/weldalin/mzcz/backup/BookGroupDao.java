/*
 * Keeps the local table of bookshelf groups through LitePal as a singleton, following the same
 * pattern as the chapter store. syncGroups and syncGroup apply server data: they insert rows with
 * modify false, or remove a row when the server status is STATUS_DELETE. createGroup,
 * updateModified and softDeleteGroup change data locally and set modify, so findModified or
 * findModifiedLimit returns the row until markSynced or markSyncedByIds clears it. Every query is
 * limited to the current session user's uuid, and softDeleteGroup also detaches each book in the
 * group.
 */
package com.weldalin.mzcz.backup;

import android.content.ContentValues;

import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.data.bean.po.Book;
import com.weldalin.mzcz.data.bean.po.BookGroup;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.utils.DateTimeUtils;
import com.weldalin.mzcz.utils.StringUtils;
import com.weldalin.mzcz.utils.TextHelper;

import java.util.List;

import org.litepal.LitePal;

/**
 * 书架分组数据操作
 */

public class BookGroupDao {
    /**
     * Private so the holder's instance is the only one.
     */
    private BookGroupDao() {
    }

    private static class InstanceHolder {
        private static final BookGroupDao instance = new BookGroupDao();
    }

    public static BookGroupDao getInstance() {
        return InstanceHolder.instance;
    }

    // 查询 --------------------------------------------------------------------------------------

    /**
     * 获取未被删除的书架分组数量。
     */
    public int countActive() {
        // Counts the same rows findActive returns.
        return LitePal
                .where("userId = ? and status = ?",
                        SessionManager.getSelf().uuid,
                        StringUtils.integerToString(0)
                ).count(BookGroup.class);
    }

    /**
     * 获取未被删除的书架分组，从老到新排序。
     */
    public List<BookGroup> findActive() {
        return LitePal
                .where("userId = ? and status = ?",
                        SessionManager.getSelf().uuid,
                        StringUtils.integerToString(0)
                ).order("createTime asc")
                .find(BookGroup.class);
    }

    /**
     * 判断未删除的分组中分组名是否已经存在。
     */
    public boolean existsByName(String name) {
        // Compares the name exactly and ignores groups whose status is not 0, so a deleted group's
        // name can be reused.
        return LitePal
                .isExist(BookGroup.class,
                        "userId = ? and status = ? and name = ?",
                        SessionManager.getSelf().uuid,
                        StringUtils.integerToString(0),
                        StringUtils.nullToText(name)
                );
    }

    // 查询（未同步）-----------------------------------------------------------------------------

    /**
     * 获取未同步的书架分组。
     */
    public List<BookGroup> findModified() {
        return LitePal
                .where("userId = ? and modify = ?",
                        SessionManager.getSelf().uuid,
                        StringUtils.booleanToFlag(true)
                ).find(BookGroup.class);
    }

    public boolean hasModified() {
        return LitePal.isExist(BookGroup.class,
                "userId = ? and modify = ?",
                SessionManager.getSelf().uuid,
                StringUtils.booleanToFlag(true)
        );
    }

    public List<BookGroup> findModifiedLimit(int limit) {
        // Loads at most limit rows per call, highest status first.
        return LitePal
                .where("userId = ? and modify = ?",
                        SessionManager.getSelf().uuid,
                        StringUtils.booleanToFlag(true)
                ).order("status desc")
                .limit(limit)
                .find(BookGroup.class);
    }

    // 直接查询 -----------------------------------------------------------------------------------

    public BookGroup findById(String bookGroupId) {
        // Not filtered by status, so syncGroup also finds groups that were soft-deleted locally.
        return LitePal
                .where("userId = ? and bookGroupId = ?",
                        SessionManager.getSelf().uuid,
                        StringUtils.nullToText(bookGroupId)
                ).limit(1)
                .findFirst(BookGroup.class);
    }

    // 更新 --------------------------------------------------------------------------------------

    /**
     * 同步
     */
    public void syncGroups(List<BookGroup> list) {
        // Applies each entry in order through syncGroup; an empty list does nothing.
        for (BookGroup bookGroup : list) {
            syncGroup(bookGroup);
        }
    }

    /**
     * 同步
     */
    public void syncGroup(BookGroup data) {
        // Example: server STATUS_DELETE with a local row deletes it, and with no local row nothing
        // is stored; any other status overwrites name, times and status or inserts a new row.
        BookGroup bookGroup = findById(data.bookGroupId);
        if (bookGroup != null) {
            if (data.status == BookGroup.STATUS_DELETE) {
                deleteGroup(bookGroup);
                return;
            }
            bookGroup.name = data.name;
            bookGroup.createTime = data.createTime;
            bookGroup.updateTime = data.updateTime;
            bookGroup.status = data.status;
            // modify is left as it was, so a pending local change stays flagged.
            saveChanges(bookGroup);
        } else if (data.status != BookGroup.STATUS_DELETE) {
            insertGroup(data);
        }
    }

    private void deleteGroup(BookGroup bookGroup) {
        bookGroup.delete();
    }

    public void insertGroup(BookGroup group) {
        group.userId = SessionManager.getSelf().uuid;
        // Rows inserted here are not returned by findModified.
        group.modify = false;
        group.save();
    }

    public void insertModifiedGroup(BookGroup group) {
        group.userId = SessionManager.getSelf().uuid;
        group.modify = true;
        group.save();
    }

    public boolean saveChanges(BookGroup group) {
        // Returns true only when exactly one row with the local primary key id was updated.
        return group.update(group.id) == 1;
    }

    public boolean updateModified(BookGroup group) {
        group.modify = true;
        group.updateTime = DateTimeUtils.currentTimeMillis();
        return saveChanges(group);
    }

    /**
     * 创建分组
     *
     * @param bookGroupName 分组名称
     * @return 返回创建的实体
     */
    public BookGroup createGroup(String bookGroupName) {
        BookGroup group = new BookGroup();
        // Random uuid as bookGroupId; saved with modify true so findModified returns it until
        // marked synced.
        group.bookGroupId = TextHelper.randomUuid();
        group.name = bookGroupName;
        group.createTime = DateTimeUtils.currentTimeMillis();
        group.updateTime = group.createTime;
        group.status = BookGroup.STATUS_NORMAL;
        insertModifiedGroup(group);

        return group;
    }

    public void softDeleteGroup(String bookGroupId) {
        ContentValues values = new ContentValues();
        // 删除分组
        values.put("status", 1);
        values.put("modify", true);
        // Writes status 1 directly rather than through saveChanges, and leaves updateTime
        // unchanged.
        LitePal.updateAll(BookGroup.class, values,
                "userId = ? and bookGroupId = ?",
                SessionManager.getSelf().uuid,
                StringUtils.nullToText(bookGroupId)
        );

        // 然后将所有的书籍移动到 无分组
        values.clear();
        // values was cleared first so the group columns are not applied to Book; an empty
        // bookGroupId puts each book in no group and flags it for upload.
        values.put("bookGroupId", "");
        values.put("modify", true);
        LitePal.updateAll(Book.class, values,
                "userId = ? and bookGroupId = ?",
                SessionManager.getSelf().uuid,
                StringUtils.nullToText(bookGroupId)
        );
    }


    // 将数据标记为已同步 ----------------------------------------------------

    public void markSynced(List<BookGroup> collections) {
        if (CollectionUtils.isCollectionEmpty(collections)) return;
        // Sets modify to false on each object and updates it by its local id; an empty list
        // returns at once.
        for (BookGroup collection : collections) {
            collection.modify = false;
            collection.update(collection.id);
        }
    }

    public void markSyncedByIds(List<String> ids) {
        if (CollectionUtils.isCollectionEmpty(ids)) return;
        ContentValues values = new ContentValues();
        values.put("modify", false);
        // One update per bookGroupId; ids without a row change nothing.
        for (String id : ids) {
            LitePal.updateAll(BookGroup.class, values,
                    "userId = ? and bookGroupId = ?",
                    SessionManager.getSelf().uuid,
                    StringUtils.nullToText(id)
            );
        }
    }

}
