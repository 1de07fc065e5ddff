/*
 * Keeps the local SQLite copy of book chapters through LitePal, behind one shared singleton.
 * Chapters from the server go through syncChapters and syncChapter, which update, insert or remove
 * rows, and which reset the book's last-written chapter when that chapter is trashed or deleted.
 * Local edits go through the create, soft-delete, restore, remove and move methods. These set
 * modify, so findModified or findModifiedLimit returns the row until markSynced or
 * markSyncedByChapterIds clears the flag. Every query filters by the current session user's uuid;
 * the baseQuery variants leave out content and userId, while the Direct variants load every
 * column, and WordCountCache and BookVolumeCache are kept in step when chapters are trashed,
 * restored or removed.
 */
package com.weldalin.mzcz.backup;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.Nullable;

import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.data.bean.po.BookChapter;
import com.weldalin.mzcz.data.bean.po.BookVolume;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.utils.DateTimeUtils;
import com.weldalin.mzcz.utils.StringUtils;
import com.weldalin.mzcz.utils.TextHelper;

import java.util.List;
import java.util.Map;

import org.litepal.FluentQuery;
import org.litepal.LitePal;

/**
 * 章节数据操作
 */

public class BookChapterDao {
    /**
     * Private so the only instance is the one built inside InstanceHolder.
     */
    private BookChapterDao() {}

    /**
     * Holder idiom: the JVM creates the instance the first time getInstance touches this class,
     * with no explicit locking.
     */
    private static class InstanceHolder {
        private static final BookChapterDao instance = new BookChapterDao();
    }
    
    public static BookChapterDao getInstance() {
        return InstanceHolder.instance;
    }
    
    // 同步 --------------------------------------------------------------------------------------
    
    public void syncChapters(List<BookChapter> chapters) {
        // Returns early when the list has no items, before the map of last-written chapter ids is
        // loaded.
        if (!CollectionUtils.isCollectionNotEmpty(chapters)) return;
        // Loaded once for the whole batch and keyed by bookId. A book with no entry gives null,
        // and null never equals a chapter id in syncChapter.
        Map<String, String> lastWriteChapterIds = BookDao.getInstance().getLastWriteChapterIds();
        for (BookChapter chapter : chapters) {
            String lastWriteChapterId = lastWriteChapterIds.get(chapter.bookId);
            syncChapter(lastWriteChapterId, chapter);
        }
    }
    
    /**
     * Merges one server chapter into the local table by bookChapterId. Example: remote
     * STATUS_DELETE with a local row drops that row; STATUS_DELETE with no local row does nothing;
     * any other status overwrites the local row or inserts a new one with modify false.
     */
    public void syncChapter(String lastWriteChapterId, BookChapter chapter) {
        // Direct lookup, so the full row including content is loaded before being rewritten by
        // updateChapter.
        BookChapter local = findFirstByChapterIdDirect(chapter.bookChapterId);
        if (local != null) {
            if ((chapter.status == BookChapter.STATUS_TRASH || chapter.status == BookChapter.STATUS_DELETE)) {
                // lastWriteChapterId may be null; equals then returns false and nothing is reset.
                if (chapter.bookChapterId.equals(lastWriteChapterId)) {
                    // 回收站或已删除的章节是写作章节时，重置写作章节
                    BookDao.getInstance().resetLastWriteInfo(chapter.bookId);
                }
            }
            if (chapter.status == BookChapter.STATUS_DELETE) {
                deleteChapter(local);
                return;
            }
            // Every synced field is copied except id, userId and modify, so the local primary key
            // and the local unsynced flag stay as they were.
            local.bookId = chapter.bookId;
            local.bookVolumeId = chapter.bookVolumeId;
            local.bookChapterId = chapter.bookChapterId;
            local.title = chapter.title;
            local.content = chapter.content;
            local.wordsCount = chapter.wordsCount;
            local.createTime = chapter.createTime;
            local.updateTime = chapter.updateTime;
            local.deleteTime = chapter.deleteTime;
            local.usnCode = chapter.usnCode;
            local.lastUpdateUsn = chapter.lastUpdateUsn;
            local.sort = chapter.sort;
            local.status = chapter.status;
            updateChapter(local);
        } else if (chapter.status != BookChapter.STATUS_DELETE) {
            insertChapter(chapter);
        }
    }
    
    // 查询：不查询 content 和 userId，尽量简化返回结果 -----------------------------------------------------
    private FluentQuery baseQuery() {
        // Only these columns are filled on returned objects; content and userId stay unset, so
        // code that needs the text must use a Direct query.
        return LitePal.select("id",
                "bookId",
                "bookVolumeId",
                "bookChapterId",
                "title",
                "wordsCount",
                "createTime",
                "updateTime",
                "deleteTime",
                "usnCode",
                "lastUpdateUsn",
                "sort",
                "status",
                "modify");
    }
    
    public List<BookChapter> findByBookId(String bookId) {
        return baseQuery()
                .where("userId = ? and bookId = ?", SessionManager.getSelf().uuid, StringUtils.nullToText(bookId))
                .find(BookChapter.class);
    }
    
    /**
     * Unlike findPendingByVolumeId this returns rows of every status, ordered by sort ascending.
     */
    public List<BookChapter> findByVolumeId(String volumeId) {
        return baseQuery()
                .where("userId = ? and bookVolumeId = ?", SessionManager.getSelf().uuid, StringUtils.nullToText(volumeId))
                .order("sort asc")
                .find(BookChapter.class);
    }

    /**
     * 根据sort asc 查询
     */
    public List<BookChapter> findBySortAsc(String bookVolumeId) {
        return findPendingByVolume(bookVolumeId, "sort asc");
    }

    /**
     * 根据sort desc 查询
     */
    public List<BookChapter> findBySortDesc(String bookVolumeId) {
        return findPendingByVolume(bookVolumeId, "sort desc");
    }

    /**获取分卷下没有被删除的章节。按照sort升序排列。*/
    public List<BookChapter> findPendingByVolumeId(String volumeId) {
        // Loads all columns including content, whereas findBySortAsc applies the same filter and
        // order through baseQuery.
        return LitePal
                .where("userId = ? and bookVolumeId = ? and status = ?",
                        SessionManager.getSelf().uuid,
                        StringUtils.nullToText(volumeId),
                        StringUtils.integerToString(0)
                ).order("sort asc").find(BookChapter.class);
    }
    
    public List<BookChapter> findDownloadedByBookId(String bookId) {
        // Status is passed as text through integerToString because LitePal takes all where
        // arguments as strings.
        return baseQuery()
                .where("userId = ? and bookId = ? and status = ?",
                        SessionManager.getSelf().uuid,
                        StringUtils.nullToText(bookId),
                        StringUtils.integerToString(1)
                ).find(BookChapter.class);
    }
    
    public List<BookChapter> findDownloadedByVolumeId(String volumeId) {
        return baseQuery()
                .where("userId = ? and bookVolumeId = ? and status = ?",
                        SessionManager.getSelf().uuid,
                        StringUtils.nullToText(volumeId),
                        StringUtils.integerToString(1)
                ).find(BookChapter.class);
    }
    
    public BookChapter findFirstByChapterId(String bookChapterId) {
        // limit(1) with findFirst returns null when the current user has no row with this id.
        return baseQuery()
                .where("userId = ? and bookChapterId = ?", SessionManager.getSelf().uuid, StringUtils.nullToText(bookChapterId))
                .limit(1)
                .findFirst(BookChapter.class);
    }

    public BookChapter findFirstPendingByChapterId(String bookChapterId) {
        return baseQuery()
                .where("userId = ? and bookChapterId = ? and status = ?",
                        SessionManager.getSelf().uuid,
                        StringUtils.nullToText(bookChapterId),
                        StringUtils.integerToString(0)
                ).limit(1)
                .findFirst(BookChapter.class);
    }

    /**
     * Returns the status 0 chapter with the highest sort in the volume, or null;
     * createChapterWithContent derives the next sort from it.
     */
    public BookChapter findLastPendingByVolumeId(String volumeId) {
        return baseQuery()
                .where("userId = ? and bookVolumeId = ? and status = ?",
                        SessionManager.getSelf().uuid,
                        StringUtils.nullToText(volumeId),
                        StringUtils.integerToString(0)
                ).order("sort desc").limit(1)
                .findFirst(BookChapter.class);
    }
    
    // 直接查询：包含全部字段 -------------------------------------------------------------
    
    public List<BookChapter> findByVolumeIdDirect(String volumeId) {
        return LitePal.where("userId = ? and bookVolumeId = ?", SessionManager.getSelf().uuid, StringUtils.nullToText(volumeId))
                .order("sort asc")
                .find(BookChapter.class);
    }
    
    public BookChapter findFirstByChapterIdDirect(String bookChapterId) {
        // Status is not filtered, so syncChapter finds the local row in any state.
        return LitePal.where("userId = ? and bookChapterId = ?", SessionManager.getSelf().uuid, StringUtils.nullToText(bookChapterId))
                .limit(1)
                .findFirst(BookChapter.class);
    }
    
    public BookChapter findFirstPendingByChapterIdDirect(String bookChapterId) {
        return LitePal.where("userId = ? and bookChapterId = ? and status = ?",
                SessionManager.getSelf().uuid,
                StringUtils.nullToText(bookChapterId),
                StringUtils.integerToString(0)
        ).limit(1).findFirst(BookChapter.class);
    }

    /**
     * 按指定排序查询分卷下未删除的章节，不含content内容
     */
    private List<BookChapter> findPendingByVolume(String bookVolumeId, String sort) {
        // sort goes straight into order, so callers pass a full clause such as sort desc.
        return baseQuery()
                .where("userId = ? and bookVolumeId = ? and status = ?",
                        SessionManager.getSelf().uuid,
                        StringUtils.nullToText(bookVolumeId),
                        StringUtils.integerToString(0)
                ).order(sort).find(BookChapter.class);
    }
    
    public BookChapter findFirstDownloadedByChapterIdDirect(String bookChapterId) {
        return LitePal.where("userId = ? and bookChapterId = ? and status = ?",
                SessionManager.getSelf().uuid,
                StringUtils.nullToText(bookChapterId),
                StringUtils.integerToString(1)
        ).limit(1).findFirst(BookChapter.class);
    }
    
    public BookChapter findFirstDownloadedByChapterId(String bookChapterId) {
        return baseQuery()
                .where("userId = ? and bookChapterId = ? and status = ?",
                        SessionManager.getSelf().uuid,
                        StringUtils.nullToText(bookChapterId),
                        StringUtils.integerToString(1)
                ).limit(1)
                .findFirst(BookChapter.class);
    }
    
    // 修改 --------------------------------------------------------------------------------------
    
    public void insertChapter(BookChapter chapter) {
        // Rows inserted here count as already synced, since modify false keeps them out of
        // findModified.
        chapter.userId = SessionManager.getSelf().uuid;
        chapter.modify = false;
        chapter.save();
    }
    
    /**
     * Writes the object's fields to the row whose primary key is chapter.id.
     */
    public boolean updateChapter(BookChapter chapter) {
        // 值为 0 时需显式设为默认值，否则更新时会被忽略
        if (chapter.wordsCount == 0L) {
            chapter.setToDefault("wordsCount");
        }
        if (chapter.sort == 0) {
            chapter.setToDefault("sort");
        }
        if (chapter.usnCode == 0) {
            chapter.setToDefault("usnCode");
        }
        if (chapter.deleteTime == 0L) {
            chapter.setToDefault("deleteTime");
        }
        // Returns true only when exactly one row changed. Example: wordsCount 0 is still written
        // because of setToDefault above, while an id that matches no row gives 0 and false.
        return chapter.update(chapter.id) == 1;
    }
    
    public void insertModifiedChapter(BookChapter chapter) {
        chapter.userId = SessionManager.getSelf().uuid;
        chapter.modify = true;
        chapter.save();
    }
    
    /**
     * Local edit path: flags the row for upload and stamps updateTime with the current time before
     * writing.
     */
    public boolean updateModified(BookChapter chapter) {
        chapter.modify = true;
        chapter.updateTime = DateTimeUtils.currentTimeMillis();
        return updateChapter(chapter);
    }
    
    public void deleteByBookId(String bookId) {
        // Removes the rows outright, with no status change or modify flag, so nothing about them
        // is queued for upload.
        LitePal.deleteAll(BookChapter.class, "userId = ? and bookId = ?", SessionManager.getSelf().uuid, StringUtils.nullToText(bookId));
    }
    
    private void deleteChapter(BookChapter local) {
        local.delete();
    }
    
    // 批量修改 ------------------------------------------------------------------------------
    
    public void saveChapters(List<BookChapter> collections) {
        // Saves each object as given; userId and modify are not set here, so callers fill them.
        LitePal.saveAll(collections);
    }
    
    public void softDeleteByBookId(String bookId) {
        // Marks every chapter of the book with status 2, stamps deleteTime and flags the rows for
        // upload in one update, without touching WordCountCache.
        ContentValues values = new ContentValues();
        values.put("status", 2);
        values.put("deleteTime", DateTimeUtils.currentTimeMillis());
        values.put("modify", true);
        LitePal.updateAll(BookChapter.class, values, "userId = ? and bookId = ?", SessionManager.getSelf().uuid, StringUtils.nullToText(bookId));
    }
    
    public void markSynced(List<BookChapter> collections) {
        // Sets modify to false on each object and updates it by its local primary key id; an empty
        // list does nothing.
        if (CollectionUtils.isCollectionEmpty(collections)) return;
        for (BookChapter collection : collections) {
            collection.modify = false;
            collection.update(collection.id);
        }
    }
    
    public void markSyncedByChapterIds(List<String> ids) {
        // Matches rows by bookChapterId rather than the local id and issues one update per id; ids
        // with no row change nothing.
        if (CollectionUtils.isCollectionEmpty(ids)) return;
        ContentValues values = new ContentValues();
        values.put("modify", false);
        for (String id : ids) {
            LitePal.updateAll(BookChapter.class, values, "userId = ? and bookChapterId = ?", SessionManager.getSelf().uuid, StringUtils.nullToText(id));
        }
    }
    
    // 业务逻辑 ------------------------------------------------------------------------------------

    /**
     * 写作：创建章节
     */
    public BookChapter createChapter(String bookId, String volumeId) {
        // Empty title and content with zero words; ids and sort come from
        // createChapterWithContent.
        return createChapterWithContent(bookId, volumeId, "", "", 0L);
    }

    /**
     * 写作：创建章节
     * @param input 内容
     */
    public BookChapter createChapterWithContent(String bookId, String volumeId, String title, String input, long wordCount) {
        // Only status 0 chapters count, so a trashed last chapter does not raise the new sort.
        BookChapter lastChapter = findLastPendingByVolumeId(volumeId);
        // Example: a last chapter with sort 300 gives 400; a volume with no status 0 chapter gives
        // 0.
        int sort = (lastChapter != null) ? lastChapter.sort + 100 : 0;
        BookChapter chapter = new BookChapter();
        chapter.bookId = bookId;
        chapter.bookVolumeId = volumeId;
        // bookChapterId is a fresh random uuid; the local id is assigned by save.
        chapter.bookChapterId = TextHelper.randomUuid();
        chapter.title = title;
        chapter.content = input;
        chapter.wordsCount = wordCount;
        chapter.lastUpdateUsn = 0;
        chapter.createTime = DateTimeUtils.currentTimeMillis();
        chapter.updateTime = chapter.createTime;
        chapter.sort = sort;
        chapter.status = BookChapter.STATUS_NORMAL;
        // Saved with modify true, so the new chapter is returned by the next findModified.
        insertModifiedChapter(chapter);

        return chapter;
    }

    /**
     * 回收站：完全还原已删除的章节
     * @return 还原的数量，章节和分卷
     */
    public int restoreChapter(String bookChapterId) {
        // Looks only at status 1 rows; a chapter in any other state is not restored and the result
        // is 0.
        BookChapter chapter = findFirstDownloadedByChapterId(bookChapterId);
        int result = 0;
        if (chapter != null) {
            BookVolume volume = BookVolumeCache.getInstance().findVolumeById(chapter.bookVolumeId);
            // If the volume is not found, the chapter stays untouched and 0 is returned.
            if (volume != null) {
                chapter.status = BookChapter.STATUS_NORMAL;
                chapter.deleteTime = 0L;
                updateModified(chapter); // 恢复章节
                // wordsCount is cast to int and added back, reversing the subtraction in
                // softDeleteChapter. Example: restoring a 1200-word chapter in a trashed volume
                // adds 1200, sets both to normal and returns 2; in a normal volume it returns 1.
                WordCountCache.getInstance().addWordCount(chapter.bookId, (int) chapter.wordsCount); // 修改字数
                result = 1;
                if (volume.status == BookVolume.STATUS_TRASH) {
                    volume.status = BookVolume.STATUS_NORMAL;
                    volume.deleteTime = 0L;
                    BookVolumeCache.getInstance().markModified(volume); // 恢复章节所在的卷
                    result = 2;
                }
            }
        }
        return result;
    }

    /**
     * 写作：逻辑删除章节，返回当前选定的章节。
     * @param bookChapterId 章节id
     * @return 逻辑删除成功的章节，未找到未删除的章节时为null。
     */
    @Nullable
    public BookChapter softDeleteChapter(String bookChapterId) {
        // Only status 0 chapters can be trashed; for any other state null is returned and nothing
        // changes.
        BookChapter ref = findFirstPendingByChapterId(bookChapterId);
        if (ref != null) {
            ref.deleteTime = DateTimeUtils.currentTimeMillis();
            ref.status = BookChapter.STATUS_TRASH;
            updateModified(ref);
            // 修改缓存，已删除章节不统计字数
            WordCountCache.getInstance().addWordCount(ref.bookId, (int) -ref.wordsCount);
        }
        return ref;
    }

    /**
     * 回收站：删除已删除章节
     */
    public boolean removeChapter(String bookChapterId) {
        // 更新SQLite的状态
        BookChapter chapter = findFirstDownloadedByChapterId(bookChapterId);
        // Uses the same status 1 lookup as restoreChapter; returns false when the chapter or its
        // volume is not found.
        if (chapter != null) {
            BookVolume volume = BookVolumeCache.getInstance().findVolumeById(chapter.bookVolumeId);
            if (volume != null) {
                // 设置状态为已删除
                chapter.status = BookChapter.STATUS_DELETE;
                // The row stays in the table with STATUS_DELETE and modify true; syncChapter
                // removes local rows only when a synced chapter arrives with STATUS_DELETE.
                updateModified(chapter);
                if (volume.status == BookVolume.STATUS_TRASH) {
                    // 已删除章节：判断是否是该卷的最后一个章节被删了，如果是卷也删了
                    List<BookChapter> list = findDownloadedByVolumeId(volume.bookVolumeId);
                    // Queried after the update above, so the chapter just removed is counted under
                    // its new status.
                    if (list.isEmpty()) {
                        volume.status = BookVolume.STATUS_DELETE;
                        BookVolumeCache.getInstance().markModified(volume);
                    }
                }
                // True even when the volume status is left unchanged.
                return true;
            }
        }
        return false;
    }

    /**
     * 写作：移动章节
     * @param bookChapterId 移动章节
     * @param bookVolumeId 所在分卷
     * @param sort 排序值
     */
    public void moveChapter(String bookChapterId, String bookVolumeId, int sort) {
        // Can move the chapter into another volume and flags modify, but leaves updateTime as it
        // is, unlike updateModified.
        ContentValues values = new ContentValues();
        values.put("bookVolumeId", bookVolumeId);
        values.put("sort", sort);
        values.put("modify", true);
        LitePal.updateAll(BookChapter.class, values,
                "userId = ? and bookChapterId = ?",
                SessionManager.getSelf().uuid,
                StringUtils.nullToText(bookChapterId)
        );
    }
    
    /**获取未被删除的章节数量。*/
    public int countPendingByVolume(String volumeId) {
        // Counts the same rows findPendingByVolumeId would return.
        return LitePal.where(
                "userId = ? and bookVolumeId = ? and status = ?",
                SessionManager.getSelf().uuid,
                StringUtils.nullToText(volumeId),
                StringUtils.integerToString(0)
        ).count(BookChapter.class);
    }
    
    public int countModified() {
        return LitePal.where(
                "userId = ? and modify = ?",
                SessionManager.getSelf().uuid,
                StringUtils.booleanToFlag(true)
        ).count(BookChapter.class);
    }
    
    public boolean hasModified() {
        // Existence check for the same rows countModified counts, so it can stop at the first
        // match.
        return LitePal.isExist(BookChapter.class,
                "userId = ? and modify = ?",
                SessionManager.getSelf().uuid,
                StringUtils.booleanToFlag(true)
        );
    }
    
    /**
     * Package-private; like every baseQuery result, the unsynced rows come back without content.
     */
    List<BookChapter> findModified() {
        return baseQuery()
                .where("userId = ? and modify = ?", SessionManager.getSelf().uuid, StringUtils.booleanToFlag(true))
                .find(BookChapter.class);
    }
    
    public List<BookChapter> findModifiedLimit(int limit) {
        // Loads full rows including content, highest status first, capped at limit rows per call.
        return LitePal
                .where("userId = ? and modify = ?",
                        SessionManager.getSelf().uuid,
                        StringUtils.booleanToFlag(true)
                ).order("status desc")
                .limit(limit)
                .find(BookChapter.class);
    }

    /**
     * 获取书籍下未删除的章节，按创建时间升序排列
     */
    public List<BookChapter> findPendingByBookId(String bookId) {
        // Ordered by createTime rather than sort, so chapters come in creation order whatever
        // their volume.
        return baseQuery().where("userId = ? and bookId = ? and status = ?",
                        SessionManager.getSelf().uuid,
                        StringUtils.nullToText(bookId),
                        StringUtils.integerToString(0))
                .order("createTime asc")
                .find(BookChapter.class);
    }

    public void createIndexes(SQLiteDatabase db) {
        // IF NOT EXISTS makes repeated calls do nothing once an index exists; the three indexes
        // cover the bookId, bookVolumeId and bookChapterId filters used above.
        db.execSQL("CREATE INDEX IF NOT EXISTS bookchapter_bookid ON bookchapter (bookId)");
        db.execSQL("CREATE INDEX IF NOT EXISTS bookchapter_bookvolumeid ON bookchapter (bookVolumeId)");
        db.execSQL("CREATE INDEX IF NOT EXISTS bookchapter_bookchapterid ON bookchapter (bookChapterId)");
    }
}
