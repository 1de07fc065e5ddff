/*
 * Keeps book settings in LitePal for the signed-in user, and every query is filtered by the
 * session's uuid. Settings form a two-level tree: top-level rows have parentId "0", and attribute
 * rows point at their parent's bookSettingId. New rows are placed in sort steps of 100. Local
 * writes (saveLocal, markModified and the ContentValues updates) raise modify so that listUnsynced
 * and listUnsyncedTop can collect them for upload, and markSynced clears the flag afterwards.
 * Records from the server come in through mergeSettings, which inserts, overwrites or hard-deletes
 * local rows without raising modify.
 */
package com.weldalin.mzcz.backup;

import android.content.ContentValues;
import android.text.TextUtils;

import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.data.bean.po.BookSetting;
import com.weldalin.mzcz.data.bean.vo.BookSettingAttrVo;
import com.weldalin.mzcz.utils.DateTimeUtils;
import com.weldalin.mzcz.utils.StringUtils;
import com.weldalin.mzcz.utils.TextHelper;
import com.weldalin.mzcz.util.collection.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

/**
 * Single shared instance reached through getInstance, built by the holder class on first use; it
 * holds no state, so each call reads the current session user again.
 */
public class BookSettingDao {
    public static BookSettingDao getInstance() {
        return BookSettingDao.InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final BookSettingDao INSTANCE = new BookSettingDao();
    }

    private BookSettingDao() {

    }

    /**
     * Matches a row whatever its status, so mergeSetting also finds rows that were soft-deleted
     * locally; returns null when the user has no such row.
     */
    public BookSetting findById(String bookSettingId) {
        return LitePal.where(
                "userId = ? and bookSettingId = ?",
                SessionManager.getSelf().uuid,
                StringUtils.nullToText(bookSettingId)
        ).limit(1).findFirst(BookSetting.class);
    }

    /**
     * Same lookup as findById, restricted to active rows (status 0).
     */
    public BookSetting findActiveById(String bookSettingId) {
        return LitePal.where(
                "userId = ? and bookSettingId = ? and status = ?",
                SessionManager.getSelf().uuid,
                StringUtils.nullToText(bookSettingId),
                StringUtils.integerToString(0)
        ).findFirst(BookSetting.class);
    }

    /**
     * Only active top-level rows of the group, in ascending sort; attribute rows are left out by
     * the parentId "0" condition.
     */
    public List<BookSetting> listByGroup(String bookSettingGroupId) {
        return LitePal.where(
                "userId = ? and bookSettingGroupId = ? and parentId = ? and status = ?",
                SessionManager.getSelf().uuid,
                StringUtils.nullToText(bookSettingGroupId),
                StringUtils.nullToText("0"),
                StringUtils.integerToString(0)
        ).order("sort asc").find(BookSetting.class);
    }

    /**
     * Active attribute rows whose parent is the given setting, in ascending sort; syncAttrs
     * compares these against the incoming list.
     */
    public List<BookSetting> listChildren(String bookSettingId) {
        return LitePal.where(
                "userId = ? and parentId = ? and status = ?",
                SessionManager.getSelf().uuid,
                StringUtils.nullToText(bookSettingId),
                StringUtils.integerToString(0)
        ).order("sort asc").find(BookSetting.class);
    }

    /**
     * Active top-level row with the highest sort in the group, or null; createSetting appends
     * after it.
     */
    public BookSetting findLastTopLevelInGroup(String bookSettingGroupId) {
        return LitePal.where(
                "userId = ? and bookSettingGroupId = ? and parentId = ? and status = ?",
                SessionManager.getSelf().uuid,
                StringUtils.nullToText(bookSettingGroupId),
                StringUtils.nullToText("0"),
                StringUtils.integerToString(0)
        ).order("sort desc").limit(1).findFirst(BookSetting.class);
    }

    /**
     * Counts only active top-level rows, so attributes and deleted rows are not included.
     */
    public int countInGroup(String bookSettingGroupId) {
        return LitePal.where(
                "userId = ? and bookSettingGroupId = ? and parentId = ? and status = ?",
                SessionManager.getSelf().uuid,
                StringUtils.nullToText(bookSettingGroupId),
                StringUtils.nullToText("0"),
                StringUtils.integerToString(0)
        ).count(BookSetting.class);
    }

    /**
     * Hard-deletes every row of the group for this user, top-level and attribute rows of any
     * status, and raises no modify flag, so nothing of it is left to upload.
     */
    public void deleteByGroup(String bookSettingGroupId) {
        LitePal.deleteAll(
                BookSetting.class,
                "userId = ? and bookSettingGroupId = ?",
                SessionManager.getSelf().uuid,
                StringUtils.nullToText(bookSettingGroupId)
        );
    }

    public void mergeSettings(List<BookSetting> remoteSettings) {
        for (BookSetting remoteSetting : remoteSettings) {
            mergeSetting(remoteSetting);
        }
    }

    /**
     * Three cases: the row exists locally and the remote one is deleted, so the local row is
     * removed; the row exists and the remote one is live, so it is overwritten; or the row is
     * absent and live, so it is stored as already synced. A deleted remote record with no local
     * row is ignored.
     */
    public void mergeSetting(BookSetting remoteSetting) {
        BookSetting bookSettingDb = findById(remoteSetting.bookSettingId);
        if (bookSettingDb != null) {
            if (remoteSetting.status == BookSetting.STATUS_DELETE) deleteSetting(bookSettingDb);  // bookSettingDb 有数据，并且云端deleted，删除
            else {
                // Copies every synced field from the remote record; id, userId and modify keep
                // their local values.
                bookSettingDb.bookSettingGroupId = remoteSetting.bookSettingGroupId;
                bookSettingDb.bookSettingId = remoteSetting.bookSettingId;
                bookSettingDb.parentId = remoteSetting.parentId;
                bookSettingDb.title = remoteSetting.title;
                bookSettingDb.content = remoteSetting.content;
                bookSettingDb.type = remoteSetting.type;
                bookSettingDb.createTime = remoteSetting.createTime;
                bookSettingDb.updateTime = remoteSetting.updateTime;
                bookSettingDb.sort = remoteSetting.sort;
                bookSettingDb.status = remoteSetting.status;
                updateSetting(bookSettingDb);
            }
        } else if (remoteSetting.status != BookSetting.STATUS_DELETE) { // bookSettingDb 没有数据，并且云端没有deleted，添加
            saveSynced(remoteSetting);
        }
    }

    /**
     * For rows created on this device: stamps the current user and sets modify so the row is
     * picked up for upload.
     */
    public void saveLocal(BookSetting setting) {
        setting.userId = SessionManager.getSelf().uuid;
        setting.modify = true;
        setting.save();
    }

    /**
     * For rows that came from the server: stamps the user and leaves modify false, so they are not
     * sent back.
     */
    public void saveSynced(BookSetting setting) {
        setting.userId = SessionManager.getSelf().uuid;
        setting.modify = false;
        setting.save();
    }

    /**
     * LitePal's update(id) skips fields holding Java default values, so without setToDefault a
     * type or sort of 0 would keep its old stored value; for example, moving sort from 100 to 0
     * needs this call.
     */
    public void updateSetting(BookSetting setting) {
        if (setting.type == 0) setting.setToDefault("type");
        if (setting.sort == 0) setting.setToDefault("sort");
        setting.update(setting.id);
    }

    private void deleteSetting(BookSetting setting) {
        setting.delete();
    }

    /**
     * Flags a local edit and stamps updateTime with the current time before saving through
     * updateSetting.
     */
    public void markModified(BookSetting setting) {
        setting.modify = true;
        setting.updateTime = DateTimeUtils.currentTimeMillis();
        updateSetting(setting);
    }

    /**
     * Returns at once when CollectionUtils reports the list empty; otherwise each row is written
     * back by its id.
     */
    public void markAllSynced(List<BookSetting> settingList) {
        if (CollectionUtils.isCollectionEmpty(settingList)) {
            return;
        }
        for (BookSetting setting : settingList) {
            setting.modify = false;
            setting.update(setting.id);
        }
    }

    /**
     * True if any row of this user, active or soft-deleted, still waits for upload.
     */
    public boolean hasUnsynced() {
        return LitePal.isExist(BookSetting.class,
                "userId = ? and modify = ?",
                SessionManager.getSelf().uuid,
                StringUtils.booleanToFlag(true)
        );
    }

    /**
     * All pending rows of the user, whatever their status.
     */
    List<BookSetting> listUnsynced() {
        return LitePal.where(
                "userId = ? and modify = ?",
                SessionManager.getSelf().uuid,
                StringUtils.booleanToFlag(true)
        ).find(BookSetting.class);
    }

    /**
     * At most top pending rows; ordering by status descending puts soft-deleted rows (status 1
     * from markDeleted) ahead of active ones.
     */
    public List<BookSetting> listUnsyncedTop(int top) {
        return LitePal.where(
                "userId = ? and modify = ?",
                SessionManager.getSelf().uuid,
                StringUtils.booleanToFlag(true)
        ).order("status desc").limit(top).find(BookSetting.class);
    }

    /**
     * Runs one update per id; an id with no matching row changes nothing. Does nothing when the
     * list is empty.
     */
    public void markSynced(List<String> settingIds) {
        if (CollectionUtils.isCollectionEmpty(settingIds)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("modify", false);
        for (String settingId : settingIds) {
            LitePal.updateAll(
                    BookSetting.class, values,
                    "userId = ? and bookSettingId = ?",
                    SessionManager.getSelf().uuid,
                    StringUtils.nullToText(settingId)
            );
        }
    }

    /**
     * Soft delete: sets status 1 and raises modify so the deletion is uploaded, but leaves
     * updateTime as it is. Returns true only when exactly one row changed, so an unknown id gives
     * false.
     */
    public boolean markDeleted(String settingId) {
        ContentValues values = new ContentValues();
        values.put("status", 1);
        values.put("modify", true);
        int update = LitePal.updateAll(
                BookSetting.class, values,
                "userId = ? and bookSettingId = ?",
                SessionManager.getSelf().uuid,
                StringUtils.nullToText(settingId)
        );
        return update == 1;
    }

    /**
     * Soft-deletes every row of the group, top-level and attribute rows alike, and flags them all
     * for upload.
     */
    public void markGroupDeleted(String groupId) {
        ContentValues values = new ContentValues();
        values.put("status", 1);
        values.put("modify", true);
        LitePal.updateAll(
                BookSetting.class, values,
                "userId = ? and bookSettingGroupId = ?",
                SessionManager.getSelf().uuid,
                StringUtils.nullToText(groupId)
        );
    }

    /**
     * Only active top-level titles in the group count, so a matching attribute name or a deleted
     * setting does not block the title.
     */
    public boolean existsTitle(String groupId, String title) {
        return LitePal.isExist(
                BookSetting.class,
                "userId = ? and bookSettingGroupId = ? and title = ? and parentId = ? and status = ?",
                SessionManager.getSelf().uuid,
                StringUtils.nullToText(groupId),
                StringUtils.nullToText(title),
                StringUtils.nullToText("0"),
                StringUtils.integerToString(0)
        );
    }

    /**
     * ContentValues writes sort even when it is 0 and raises modify; updateTime is not changed.
     */
    public void updateSort(String bookSettingId, int sort) {
        ContentValues values = new ContentValues();
        values.put("sort", sort);
        values.put("modify", true);
        LitePal.updateAll(
                BookSetting.class, values,
                "userId = ? and bookSettingId = ?",
                SessionManager.getSelf().uuid,
                StringUtils.nullToText(bookSettingId)
        );
    }

    /**
     * Creates the top-level setting, then one attribute row per vo, in list order, with sorts 0,
     * 100, 200 and so on. An empty list gives a setting with no attributes.
     */
    public BookSetting addSettingWithAttrs(String bookId, String bookTitle, String bookSettingGroupId, String title, String content, List<BookSettingAttrVo> settingAttrVos) {
        // 创建 bookSetting
        BookSetting bookSetting = createSetting(bookId, bookTitle, bookSettingGroupId, title, content, 0);
        // 创建 bookSettingAttrs
        int sort = 0;
        for (BookSettingAttrVo vo : settingAttrVos) {
            // vo.id becomes the attribute's own bookSettingId, the new setting's id becomes its
            // parentId, the setting title goes in as caption, and vo.name becomes the attribute's
            // title.
            addAttr(bookId, bookTitle, title, vo.id, bookSettingGroupId, bookSetting.bookSettingId, vo.name, vo.content, vo.type, sort * 100);
            sort++;
        }
        return bookSetting;
    }

    /**
     * fillSetting runs before the field assignments, so the values below are the ones saved.
     * createTime and updateTime are not set here.
     */
    public void addAttr(String bookId, String bookTitle, String caption, String bookSettingId, String bookSettingGroupId, String parentId, String title, String content, int type, int sort) {
        BookSetting bookSetting = new BookSetting();
        bookSetting.fillSetting(bookId, bookTitle, caption);
        bookSetting.bookSettingGroupId = bookSettingGroupId;
        bookSetting.bookSettingId = bookSettingId;
        bookSetting.parentId = parentId;
        bookSetting.title = title;
        bookSetting.content = content;
        bookSetting.type = type;
        bookSetting.sort = sort;
        bookSetting.status = BookSetting.STATUS_NORMAL;
        saveLocal(bookSetting);
    }

    /**
     * Brings a stored setting and its attributes in line with the edited title, content and
     * attribute list. Changed or removed attributes are flagged through markModified, and new ones
     * are added with addAttr.
     */
    public BookSetting syncAttrs(String bookId, String bookTitle, String bookSettingId, String title, String content, List<BookSettingAttrVo> settingAttrVos) {
        // 1. 同步 bookSetting
        BookSetting setting = findById(bookSettingId);
        // The parent row is rewritten and flagged only when its title or content actually differs.
        if (!TextUtils.equals(setting.title, title) || !TextUtils.equals(setting.content, content)) {
            setting.fillSettingGroup(bookId, bookTitle);
            setting.title = title;
            setting.content = content;
            markModified(setting);
        }

        // 2. 同步 bookSettingAttrs
        // 2.1. 计算排序
        int sort = 0;
        // Sorts are recomputed from list position (0, 100, 200…) so they use the same steps as
        // addSettingWithAttrs and can be compared with stored values.
        for (BookSettingAttrVo vo : settingAttrVos) {
            vo.sort = sort * 100;
            sort++;
        }

        /* 2.2.
         * 1) 在 settingAttrVos 中存在(vo.id == attr.bookSettingId)的数据，做更新(如果需要)。
         * 2) 在 settingAttrVos 中不存在的数据库数据，做状态删除。
         * 3) 在 db 中存在的 vo，从 existsIds 中移除。
         * */
        List<BookSetting> settingAttrs = listChildren(setting.bookSettingId);
        // existsIds: 数据库中尚未匹配到的 vo
        List<BookSettingAttrVo> existsIds = new ArrayList<>(settingAttrVos);
        // Example: vos A, B, C and stored children A (sort 0, same content) and D. A is skipped, D
        // is soft-deleted, and B and C are added with sorts 100 and 200.
        for (BookSetting attr : settingAttrs) {
            BookSettingAttrVo dbAttr = null;
            // 校验是否需要删除
            for (BookSettingAttrVo vo : settingAttrVos) {
                // Matching is by id, and the first matching vo wins; if two vos share an id, the
                // second is never matched, stays in existsIds and is added as a further row.
                if (attr.bookSettingId.equals(vo.id)) {
                    existsIds.remove(vo);
                    dbAttr = vo;
                    break;
                }
            }

            // No vo matched, so the child was removed from the list. A matched child with changed
            // content or sort takes only those two values. A matched child with no change is
            // skipped.
            if (dbAttr == null) {
                // 状态删除
                attr.status = BookSetting.STATUS_DELETE;
            } else if (!TextUtils.equals(attr.content, dbAttr.content) || attr.sort != dbAttr.sort) {
                // 校验是否需要更新，只更新 content/sort
                attr.content = dbAttr.content;
                attr.sort = dbAttr.sort;
            } else continue;

            // Reached only for deleted or changed children; the possibly new parent title is
            // passed as caption.
            attr.fillSetting(bookId, bookTitle, title);
            markModified(attr);
        }

        // existsIds： 数据库中不存在的数据(新添加)，逐个添加
        for (BookSettingAttrVo attr : existsIds) {
            // New attributes always get type 0 here, not vo.type.
            addAttr(bookId, bookTitle, title, attr.id, setting.bookSettingGroupId, setting.bookSettingId, attr.name, attr.content, 0, attr.sort);
        }
        return setting;
    }

    /**
     * Appends a top-level setting after the highest-sorted one in the group, with a fresh random
     * id, and saves it as a local change.
     */
    private BookSetting createSetting(String bookId, String bookTitle, String bookSettingGroupId, String title, String content, int type) {
        // 获取 parentId 为 "0"，bookSettingGroupId 下排序最高的
        BookSetting preSetting = findLastTopLevelInGroup(bookSettingGroupId);
        // Example: the last top-level row has sort 300, so the new one gets 400; in an empty group
        // it gets 0.
        int sort = preSetting != null ? preSetting.sort + 100 : 0;

        BookSetting bookSetting = new BookSetting();
        bookSetting.fillSettingGroup(bookId, bookTitle);
        bookSetting.bookSettingGroupId = bookSettingGroupId;
        bookSetting.bookSettingId = TextHelper.randomUuid();
        bookSetting.parentId = "0";
        bookSetting.title = title;
        bookSetting.content = content;
        bookSetting.type = type;
        bookSetting.createTime = DateTimeUtils.currentTimeMillis();
        bookSetting.updateTime = bookSetting.createTime;
        bookSetting.sort = sort;
        bookSetting.status = BookSetting.STATUS_NORMAL;
        saveLocal(bookSetting);
        return bookSetting;
    }
}
