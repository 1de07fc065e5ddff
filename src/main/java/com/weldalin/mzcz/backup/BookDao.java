/*
 * Keeps each signed-in user's books in the local LitePal store in step with a remote copy, scoping
 * nearly every query and update to the uuid from SessionManager.getSelf(). Local edits set the
 * modify flag, through saveModified, updateWithTime or the ContentValues updates, and
 * findModified, findModifiedLimit and hasModified read that flag back. Once those rows have been
 * handled, resetModifyFlags, resetModifyFlagsById or clearModifyByBookIds clear it. Incoming books
 * go through merge, which overwrites, inserts, or cascades a delete into the settings, chapter and
 * volume stores.
 */
package com.weldalin.mzcz.backup;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.data.bean.po.Book;
import com.weldalin.mzcz.data.bean.po.BookChapter;
import com.weldalin.mzcz.data.bean.po.BookSettingGroup;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.utils.DateTimeUtils;
import com.weldalin.mzcz.utils.StringUtils;
import com.weldalin.mzcz.utils.TextHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.LitePal;

public class BookDao {

    /**
     * Holds the single instance; the JVM creates it once, when getInstance first touches this
     * class.
     */
    private static class SingletonHolder {
        private static final BookDao INSTANCE = new BookDao();
    }

    public static BookDao getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private BookDao() {
    }

    /**
     * Only live rows (status 0) count, so a deleted book does not block reuse of its name.
     */
    public boolean existsByName(String name) {
        return LitePal.isExist(Book.class, "userId = ? and name = ? and status = ?",
                SessionManager.getSelf().uuid, StringUtils.nullToText(name), StringUtils.integerToString(0));
    }

    /**
     * Stamps the current user and flags the row as a pending local change before inserting or
     * saving it.
     */
    public void saveModified(Book book) {
        book.userId = SessionManager.getSelf().uuid;
        book.modify = true;
        book.save();
    }

    /**
     * Used for rows that came from the remote side, so they are not reported back as local
     * changes.
     */
    public void saveUnmodified(Book book) {
        book.userId = SessionManager.getSelf().uuid;
        book.modify = false;
        book.save();
    }

    public void mergeAll(List<Book> books) {
        for (Book book : books) {
            merge(book);
        }
    }

    /**
     * LitePal's update skips fields that still hold their Java default value. setToDefault forces
     * zero, null and false into the SQL, so incoming values like these can overwrite nonzero local
     * ones.
     */
    public boolean updateWithDefaults(Book book) {
        // 默认值的处理
        if (book.money == 0) {
            book.setToDefault("money");
        }
        if (book.faster == null) {
            book.setToDefault("faster");
        }
        if (book.sort == 0) {
            book.setToDefault("sort");
        }
        if (! book.hasActivity) {
            book.setToDefault("hasActivity");
        }
        if (book.activityStartTime == 0) {
            book.setToDefault("activityStartTime");
        }
        if (book.activityStopTime == 0) {
            book.setToDefault("activityStopTime");
        }
        // Succeeds only when exactly one row with this primary key was written.
        return book.update(book.id) == 1;
    }

    /**
     * Flags the book as a local change and refreshes updateTime before writing it with the
     * defaults handling.
     */
    public boolean updateWithTime(Book book) {
        book.modify = true;
        book.updateTime = DateTimeUtils.currentTimeMillis();
        return updateWithDefaults(book);
    }

    /**
     * Looks up the local copy by bookId whatever its status, so a book already marked deleted is
     * still matched and overwritten.
     */
    public void merge(Book book) {
        Book local = findAnyByBookId(book.bookId);
        if (local != null) {
            // 已删除的，删除本地数据
            if (book.status == Book.STATUS_DELETE) {
                deleteBook(local);
                return;
            }
            // 状态为正常的，修改
            local.bookGroupId = book.bookGroupId;
            local.bookId = book.bookId;
            local.name = book.name;
            local.intro = book.intro;
            local.cover = book.cover;
            local.type = book.type;
            local.typeId = book.typeId;
            local.typeName = book.typeName;
            local.money = book.money;
            local.faster = book.faster;
            local.hasActivity = book.hasActivity;
            local.activityStartTime = book.activityStartTime;
            local.activityStopTime = book.activityStopTime;
            local.createTime = book.createTime;
            local.updateTime = book.updateTime;
            local.sort = book.sort;
            local.status = book.status;

            // The modify flag is left as it was locally, and updateWithDefaults makes even zero or
            // empty incoming values land.
            updateWithDefaults(local);
        } else {
            // An unknown book that arrives already deleted is dropped rather than stored.
            if (book.status != Book.STATUS_DELETE) {
                // 只接收不是要删除的
                saveUnmodified(book);
            }
        }
    }

    /**
     * Cascades a hard delete: each setting group's settings, then the group, then chapters and
     * cached volumes, and the book row last.
     */
    private void deleteBook(Book book) {
        List<BookSettingGroup> bookSettingGroups = BookSettingGroupDao.getInstance().listByBook(book.bookId);
        for (BookSettingGroup bookSettingGroup : bookSettingGroups) {
            BookSettingDao.getInstance().deleteByGroup(bookSettingGroup.bookSettingGroupId);
            BookSettingGroupDao.getInstance().deleteGroup(bookSettingGroup);
        }
        BookChapterDao.getInstance().deleteByBookId(book.bookId);
        BookVolumeCache.getInstance().deleteVolumesByBookId(book.bookId);
        book.delete();
    }

    /**
     * A soft delete that sets status 1 and modify on every row this user has with that bookId.
     * Nothing else is removed, so the change still shows up in the modified queries.
     */
    public void markDeleted(String bookId) {
        ContentValues values = new ContentValues();
        values.put("status", 1);
        values.put("modify", true);
        LitePal.updateAll(Book.class, values, "userId = ? and bookId = ?", SessionManager.getSelf().uuid, StringUtils.nullToText(bookId));
    }

    /**
     * Matches live books only; findAnyByBookId drops the status filter.
     */
    public Book findByBookId(String bookId) {
        return LitePal.where("userId = ? and bookId = ? and status = ?",
                SessionManager.getSelf().uuid,
                StringUtils.nullToText(bookId),
                StringUtils.integerToString(0)
        ).limit(1).findFirst(Book.class);
    }

    public Book findAnyByBookId(String bookId) {
        return LitePal.where("userId = ? and bookId = ?",
                SessionManager.getSelf().uuid,
                StringUtils.nullToText(bookId)
        ).limit(1).findFirst(Book.class);
    }

    /**
     * No status filter here, unlike existsByName, so a deleted book with this name can still be
     * returned.
     */
    public Book findByName(String name) {
        return LitePal.where("userId = ? and name = ?",
                SessionManager.getSelf().uuid,
                StringUtils.nullToText(name)
        ).limit(1).findFirst(Book.class);
    }

    public List<Book> findByGroupId(String bookGroupId) {
        return LitePal.where("userId = ? and status = ? and bookGroupId = ?",
                SessionManager.getSelf().uuid,
                StringUtils.integerToString(0),
                StringUtils.nullToText(bookGroupId)
        ).order("sort asc").find(Book.class);
    }

    /**
     * Loads only the group, id and sort columns, so all other fields of the returned books are
     * unset.
     */
    public List<Book> findBriefByGroupId(String bookGroupId) {
        return LitePal.select("bookGroupId", "bookId", "sort").where("userId = ? and status = ? and bookGroupId = ?",
                SessionManager.getSelf().uuid,
                StringUtils.integerToString(0),
                StringUtils.nullToText(bookGroupId)
        ).order("sort asc").find(Book.class);
    }

    /**
     * Builds one placeholder per id. For ids [a, b] the result is ["userId = ? and status = ? and
     * bookId in (?,?)", uuid, "0", "a", "b"].
     */
    public List<Book> findByIds(List<String> bookIds) {
        StringBuilder sb = new StringBuilder();
        int size = bookIds.size();
        // 条件语句、userId、status，之后是各个 bookId 的参数
        String[] conditions = new String[size + 3];
        // Ids fill from index 3, after the clause, the user id and the status value.
        for (int i = 0; i < size; i++) {
            sb.append("?");
            conditions[i + 3] = String.valueOf(bookIds.get(i));
            if (i < size-1) {
                sb.append(",");
            }
        }
        // Slot 0 must hold the SQL clause; LitePal's where takes the first array element as the
        // condition and the rest as its arguments.
        conditions[0] = "userId = ? and status = ? and bookId in (" + sb.toString() + ")";
        conditions[1] = SessionManager.getSelf().uuid;
        conditions[2] = StringUtils.integerToString(0);
        return LitePal.select("bookGroupId", "name", "bookId", "sort").where(conditions)
                .order("sort asc").find(Book.class);
    }

    List<Book> findModified() {
        return LitePal.where("userId = ? and modify = ?",
                SessionManager.getSelf().uuid,
                StringUtils.booleanToFlag(true)
        ).find(Book.class);
    }

    /**
     * Sorting by status descending puts rows with the higher status (for example, soft-deleted 1)
     * ahead of live 0 rows in each batch of at most limit rows.
     */
    public List<Book> findModifiedLimit(int limit) {
        return LitePal.where("userId = ? and modify = ?",
                SessionManager.getSelf().uuid,
                StringUtils.booleanToFlag(true)
        ).order("status desc").limit(limit).find(Book.class);
    }

    /**
     * Writes only the modify column, by primary key, one update per book; other in-memory field
     * values are not saved.
     */
    void resetModifyFlagsById(List<Book> books) {
        if (CollectionUtils.isCollectionNotEmpty(books)) {
            ContentValues values = new ContentValues();
            values.put("modify", false);
            for (Book book : books) {
                LitePal.update(Book.class, values, book.id);
            }
        }
    }

    /**
     * Same placeholder layout as findByIds, with the bookId arguments starting at index 2 because
     * there is no status argument.
     */
    public void markDeletedByIds(String... bookIds) {
        ContentValues values = new ContentValues();
        values.put("status", 1);
        values.put("modify", true);

        StringBuilder sb = new StringBuilder();
        int len = bookIds.length;
        // 条件语句、userId，之后是各个 bookId 的参数
        String[] conditions = new String[len + 2];
        for (int i = 0; i < len; i++) {
            sb.append("?");
            conditions[i + 2] = String.valueOf(bookIds[i]);
            if (i < len-1) {
                sb.append(",");
            }
        }
        conditions[0] = "userId = ? and bookId in (" + sb.toString() + ")";
        conditions[1] = SessionManager.getSelf().uuid;
        LitePal.updateAll(Book.class, values, conditions);
    }

    public List<Book> findAllNormal() {
        return LitePal.where("userId = ? and status = ?", SessionManager.getSelf().uuid,
                StringUtils.integerToString(0)).order("sort asc").find(Book.class);
    }

    public List<Book> findAllBrief() {
        return LitePal.select("bookGroupId", "bookId", "sort").where("userId = ? and status = ?",
                SessionManager.getSelf().uuid,
                StringUtils.integerToString(0)
        ).order("sort asc").find(Book.class);
    }

    /**
     * Unlike the other finders, this is not limited to the current user and returns every book row
     * in the table.
     */
    public List<Book> findAll() {
        return LitePal.findAll(Book.class);
    }

    //-创建BookId索引
    public void createBookIndex(SQLiteDatabase db){
        // IF NOT EXISTS makes repeated calls harmless; it runs on the database handle passed in,
        // not through LitePal.
        db.execSQL("CREATE INDEX IF NOT EXISTS book_bookid ON book (bookId)");
    }
    /**
     * Returns the live book with the highest sort, or null when the user has none.
     */
    public Book findLatest() {
        return LitePal.where("userId = ? and status = ?", SessionManager.getSelf().uuid,
                StringUtils.integerToString(0)).order("sort desc").limit(1).findFirst(Book.class);
    }

    /**
     * Generates a fresh random bookId and starts with sort 0 and empty text fields. Create and
     * update times share one timestamp.
     */
    public Book createBook(String name) {
        Book book = new Book();
        book.bookId = TextHelper.randomUuid();
        book.name = name;
        book.intro = "";
        book.cover = "";
        book.type = 0;
        book.typeId = 0;
        book.typeName = "";
        book.money = 0;
        book.faster = "";
        book.createTime = DateTimeUtils.currentTimeMillis();
        book.updateTime = book.createTime;
        book.sort = 0;
        book.status = Book.STATUS_NORMAL;

        // Saved as modified so the new book is picked up as a local change.
        saveModified(book);
        return book;
    }

    /**
     * Clears the flag on each in-memory book and writes it back by primary key.
     */
    public void resetModifyFlags(List<Book> books) {
        if (CollectionUtils.isCollectionEmpty(books)) {
            return;
        }
        for (Book book : books) {
            book.modify = false;
            book.update(book.id);
        }
    }

    /**
     * Runs one UPDATE per bookId, scoped to the current user.
     */
    public void clearModifyByBookIds(List<String> bookIds) {
        if (CollectionUtils.isCollectionEmpty(bookIds)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("modify", false);
        for (String bookId : bookIds) {
            LitePal.updateAll(Book.class, values, "userId = ? and bookId = ?", SessionManager.getSelf().uuid, StringUtils.nullToText(bookId));
        }
    }

    /**
     * Moving sets the new group and sort together and flags the row as a local change.
     */
    public void moveToGroup(String bookId, String targetGroupId, int sort) {
        ContentValues values = new ContentValues();
        values.put("bookGroupId", targetGroupId);
        values.put("sort", sort);
        values.put("modify", true);
        LitePal.updateAll(Book.class, values, "userId = ? and bookId = ?", SessionManager.getSelf().uuid, StringUtils.nullToText(bookId));
    }

    public void updateSort(String bookId, int sort) {
        ContentValues values = new ContentValues();
        values.put("sort", sort);
        values.put("modify", true);
        LitePal.updateAll(Book.class, values, "userId = ? and bookId = ?", SessionManager.getSelf().uuid, StringUtils.nullToText(bookId));
    }

    /**
     * The sum runs over BookChapter rows with this user and status 0; the total comes back as a
     * long.
     */
    public long sumAllWordsCount() {
        return LitePal.where("userId = ? and status = ?",
                SessionManager.getSelf().uuid,
                StringUtils.integerToString(0)).sum(BookChapter.class, "wordsCount", Long.class).longValue();
    }

    /**
     * Clears the last-written time to 0 and the chapter id to an empty string.
     */
    public void resetLastWriteInfo(String bookId) {
        ContentValues values = new ContentValues();
        values.put("lastWriteBookTime", 0L);
        values.put("lastWriteBookChapterId", "");
        LitePal.updateAll(Book.class, values, "userId = ? and bookId = ?", SessionManager.getSelf().uuid, StringUtils.nullToText(bookId));
    }

    /**
     * Covers all of the user's books whatever their status. If a bookId appears twice, the later
     * row's value wins.
     */
    public Map<String, String> getLastWriteChapterIds() {
        List<Book> list = LitePal.select("bookId", "lastWriteBookChapterId")
                                 .where("userId = ?", SessionManager.getSelf().uuid)
                                 .find(Book.class);
        Map<String, String> map = new HashMap<>(list.size());
        for (Book book : list) {
            map.put(book.bookId, book.lastWriteBookChapterId);
        }
        return map;
    }

    /**
     * Sums wordsCount over live BookChapter rows of one book for the current user.
     */
    public long sumWordsCount(String bookId) {
        return LitePal.where("userId = ? and bookId = ? and status = ?",
                SessionManager.getSelf().uuid,
                StringUtils.nullToText(bookId),
                StringUtils.integerToString(0)).sum(BookChapter.class, "wordsCount", Long.class).longValue();
    }

    /**
     * True as soon as any of this user's books still carries the modify flag.
     */
    public boolean hasModified() {
        return LitePal.isExist(Book.class, "userId = ? and modify = ?",
                SessionManager.getSelf().uuid,
                StringUtils.booleanToFlag(true));
    }

}
