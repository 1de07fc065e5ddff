/*
 * Stores each user's book outlines in LitePal and moves them through three statuses: 0 live, 2 in
 * trash, 1 deleted. Local edits set the modify flag so findModifiedLimit and hasModified can pick
 * the rows up. resetModifyFlags or clearModifyByIds clear the flag afterwards. Incoming outlines
 * go through merge, which updates a live or trashed local match, removes it when the incoming row
 * is deleted, or inserts new rows. Every query is limited to the uuid of SessionManager.getSelf().
 */
package com.weldalin.mzcz.backup;

import android.content.ContentValues;

import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.data.bean.po.BookOutline;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.utils.DateTimeUtils;
import com.weldalin.mzcz.utils.StringUtils;
import com.weldalin.mzcz.utils.TextHelper;

import java.util.List;

import org.litepal.FluentQuery;
import org.litepal.LitePal;

public class BookOutlineDao {

    /**
     * Holds the single instance; the JVM creates it once, on the first getInstance call.
     */
    private static class SingletonHolder {
        private static final BookOutlineDao INSTANCE = new BookOutlineDao();
    }

    public static BookOutlineDao getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private BookOutlineDao() {
    }

    /**
     * Stamps the current user and marks the outline as a pending local change before saving.
     */
    public void saveModified(BookOutline bookOutline) {
        bookOutline.userId = SessionManager.getSelf().uuid;
        bookOutline.modify = true;
        bookOutline.save();
    }

    /**
     * For rows taken from the remote side, so they are not sent back as local changes.
     */
    public void saveUnmodified(BookOutline bookOutline) {
        bookOutline.userId = SessionManager.getSelf().uuid;
        bookOutline.modify = false;
        bookOutline.save();
    }

    public void mergeAll(List<BookOutline> bookOutlines) {
        for (BookOutline bookOutline : bookOutlines) {
            merge(bookOutline);
        }
    }

    /**
     * Writes through LitePal's update by primary key, with no setToDefault calls, unlike
     * BookDao.updateWithDefaults.
     */
    public void update(BookOutline bookOutline) {
        bookOutline.update(bookOutline.id);
    }

    /**
     * Marks the outline modified and refreshes updateTime before the write.
     */
    public void updateWithTime(BookOutline bookOutline) {
        bookOutline.modify = true;
        bookOutline.updateTime = DateTimeUtils.currentTimeMillis();
        update(bookOutline);
    }

    /**
     * A live (status 0) local outline is matched first, then a trashed (status 2) one. An incoming
     * status 1 removes it outright. Any other incoming row overwrites its fields and leaves modify
     * as it was. With no match, any incoming outline that is not deleted is inserted.
     */
    public void merge(BookOutline bookOutline) {
        BookOutline local = findByOutlineId(bookOutline.bookOutlineId);
        if (local == null) {
            local = findTrashedById(bookOutline.bookOutlineId);
        }
        if (local != null) {
            if (bookOutline.status == BookOutline.STATUS_DELETE) {
                delete(local);
                return;
            }

            local.bookOutlineId = bookOutline.bookOutlineId;
            local.bookId = bookOutline.bookId;
            local.title = bookOutline.title;
            local.content = bookOutline.content;
            local.words = bookOutline.words;
            local.createTime = bookOutline.createTime;
            local.updateTime = bookOutline.updateTime;
            local.sort = bookOutline.sort;
            local.status = bookOutline.status;
            local.deleteTime = bookOutline.deleteTime;

            // The incoming status and deleteTime are copied too, so a remote trash or restore is
            // carried over to the local row.
            update(local);
        } else {
            if (bookOutline.status != BookOutline.STATUS_DELETE) {
                saveUnmodified(bookOutline);
            }
        }
    }

    /**
     * A hard delete of the row, unlike markDeleted, which only changes the status.
     */
    public void delete(BookOutline bookOutline) {
        bookOutline.delete();
    }

    public BookOutline findByOutlineId(String bookOutlineId) {
        return LitePal.where("userId = ? and bookOutlineId = ? and status = ?",
                SessionManager.getSelf().uuid,
                StringUtils.nullToText(bookOutlineId),
                StringUtils.integerToString(0)
        ).limit(1).findFirst(BookOutline.class);
    }

    public BookOutline findTrashedById(String bookOutlineId) {
        return LitePal.where("userId = ? and bookOutlineId = ? and status = ?",
                SessionManager.getSelf().uuid,
                StringUtils.nullToText(bookOutlineId),
                StringUtils.integerToString(2)
        ).limit(1).findFirst(BookOutline.class);
    }

    /**
     * The live outline with the highest sort, or null when the book has none.
     */
    public BookOutline findLatestByBookId(String bookId) {
        return LitePal.where("userId = ? and bookId = ? and status = ?",
                SessionManager.getSelf().uuid,
                StringUtils.nullToText(bookId),
                StringUtils.integerToString(0)
        ).order("sort desc").limit(1).findFirst(BookOutline.class);
    }

    /**
     * Changing order flags the outline as a local change.
     */
    public void updateSort(String bookOutlineId, int sort) {
        ContentValues values = new ContentValues();
        values.put("sort", sort);
        values.put("modify", true);
        LitePal.updateAll(BookOutline.class, values, "userId = ? and bookOutlineId = ?",
                SessionManager.getSelf().uuid, StringUtils.nullToText(bookOutlineId));
    }

    /**
     * Generates a fresh random outline id and starts with empty title and content and zero words.
     * Create and update times share one timestamp.
     */
    private BookOutline createOutline(String bookId, int sort) {
        BookOutline outline = new BookOutline();
        outline.bookId = bookId;
        outline.bookOutlineId = TextHelper.randomUuid();
        outline.title = "";
        outline.content = "";
        outline.words = 0;
        outline.createTime = DateTimeUtils.currentTimeMillis();
        outline.updateTime = outline.createTime;
        outline.sort = sort;
        outline.status = BookOutline.STATUS_NORMAL;
        // Saved as modified so the new outline counts as a local change.
        saveModified(outline);
        return outline;
    }

    public BookOutline createDefaultOutline(String bookId) {
        return createOutline(bookId, 0);
    }

    /**
     * Status descending puts deleted (1) and trashed (2) rows ahead of live ones within each batch
     * of at most limit rows.
     */
    public List<BookOutline> findModifiedLimit(int limit) {
        return LitePal.where("userId = ? and modify = ?",
                SessionManager.getSelf().uuid,
                StringUtils.booleanToFlag(true)
        )
                .order("status desc")
                .limit(limit)
                .find(BookOutline.class);
    }

    public List<BookOutline> findAllByBookId(String bookId) {
        return LitePal.where("userId = ? and bookId = ? and status = ?",
                SessionManager.getSelf().uuid,
                StringUtils.nullToText(bookId),
                StringUtils.integerToString(0)
        ).order("sort asc").find(BookOutline.class);
    }

    /**
     * Uses the reduced column list, so the returned outlines carry no content.
     */
    public List<BookOutline> findTrashedByBookId(String bookId) {
        return selectColumns()
                .where("userId = ? and bookId = ? and status = ?",
                        SessionManager.getSelf().uuid,
                        StringUtils.nullToText(bookId),
                        StringUtils.integerToString(2)
                ).find(BookOutline.class);
    }

    /**
     * Leaves out content and userId, so those fields are unset on the objects returned.
     */
    private FluentQuery selectColumns() {
        return LitePal.select("id", "bookOutlineId", "bookId", "title", "words",
                "createTime", "updateTime", "deleteTime", "sort", "status", "modify");
    }

    /**
     * Counts live outlines only; trashed and deleted ones are excluded.
     */
    public int countByBookId(String bookId) {
        return LitePal.where("userId = ? and bookId = ? and status = ?",
                SessionManager.getSelf().uuid,
                StringUtils.nullToText(bookId),
                StringUtils.integerToString(0)
        ).count(BookOutline.class);
    }

    /**
     * Sets status 1, updateTime and the modify flag; returns false when no row of this user
     * matched the id.
     */
    public boolean markDeleted(String bookOutlineId) {
        ContentValues values = new ContentValues();
        values.put("status", 1);
        values.put("updateTime", DateTimeUtils.currentTimeMillis());
        values.put("modify", true);
        int count = LitePal.updateAll(BookOutline.class, values, "userId = ? and bookOutlineId = ?", SessionManager.getSelf().uuid, StringUtils.nullToText(bookOutlineId));
        return count > 0;
    }

    /**
     * The same timestamp goes into deleteTime and updateTime, which lets the trash list show when
     * the outline was discarded.
     */
    public boolean moveToTrash(String bookOutlineId) {
        long time = DateTimeUtils.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put("status", 2);
        values.put("deleteTime", time);
        values.put("updateTime", time);
        values.put("modify", true);
        int count = LitePal.updateAll(BookOutline.class, values, "userId = ? and bookOutlineId = ?", SessionManager.getSelf().uuid, StringUtils.nullToText(bookOutlineId));
        return count > 0;
    }

    /**
     * Brings a trashed outline back to status 0, resets deleteTime to 0 and flags the change.
     */
    public boolean restore(String bookOutlineId) {
        ContentValues values = new ContentValues();
        values.put("status", 0);
        values.put("deleteTime", 0);
        values.put("updateTime", DateTimeUtils.currentTimeMillis());
        values.put("modify", true);
        int count = LitePal.updateAll(BookOutline.class, values, "userId = ? and bookOutlineId = ?", SessionManager.getSelf().uuid, StringUtils.nullToText(bookOutlineId));
        return count > 0;
    }

    /**
     * Clears the flag on each in-memory outline and writes it back by primary key.
     */
    public void resetModifyFlags(List<BookOutline> bookOutlines) {
        if (CollectionUtils.isCollectionEmpty(bookOutlines)) {
            return ;
        }
        for (BookOutline item : bookOutlines) {
            item.modify = false;
            item.update(item.id);
        }
    }

    /**
     * Runs one UPDATE per bookOutlineId, scoped to the current user.
     */
    public void clearModifyByIds(List<String> list) {
        if (CollectionUtils.isCollectionEmpty(list)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("modify", false);
        for (String id : list) {
            LitePal.updateAll(BookOutline.class, values, "userId = ? and bookOutlineId = ?", SessionManager.getSelf().uuid, StringUtils.nullToText(id));
        }
    }

    public boolean hasModified() {
        return LitePal.isExist(BookOutline.class, "userId = ? and modify = ?",
                SessionManager.getSelf().uuid,
                StringUtils.booleanToFlag(true));
    }

    /**
     * Only live outlines of the same book count, so a title held by a trashed outline is not a
     * clash.
     */
    public boolean existsByTitle(String bookId, String title) {
        return LitePal.isExist(BookOutline.class, "userId = ? and bookId = ? and title = ? and status = ?",
                SessionManager.getSelf().uuid,
                StringUtils.nullToText(bookId),
                StringUtils.nullToText(title),
                StringUtils.integerToString(0)
                );
    }
}
