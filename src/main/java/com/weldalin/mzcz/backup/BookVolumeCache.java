/*
 * Keeps a local LitePal store of book volumes for the signed-in user, and every query filters on
 * the userId taken from SessionManager. A modify flag tracks which rows still need uploading.
 * Local edits (insertVolume, markModified, updateSort, removeVolume, softDeleteVolumesByBookId)
 * set modify to true, and a sync pass reads those rows with findModifiedVolumes or
 * findModifiedVolumesLimited, then lowers the flag with markSynced, clearModifiedFlags or
 * clearModifiedByIds. Server data comes in through mergeVolumes, which writes rows without raising
 * the flag. Volumes are ordered by an integer sort that createVolume spaces 100 apart.
 */
package com.weldalin.mzcz.backup;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.data.bean.po.BookChapter;
import com.weldalin.mzcz.data.bean.po.BookVolume;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.utils.DateTimeUtils;
import com.weldalin.mzcz.utils.StringUtils;
import com.weldalin.mzcz.utils.TextHelper;

import java.util.List;

import org.litepal.LitePal;

/**
 * Single shared instance with no fields, so all state lives in the database.
 */
public class BookVolumeCache {
    private BookVolumeCache() {
    }

    /**
     * The instance is created on the first call, when the holder class is initialised, which the
     * JVM does once.
     */
    public static BookVolumeCache getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final BookVolumeCache INSTANCE = new BookVolumeCache();
    }

    /**
     * Package-private, and returns every flagged row of the current user with no limit or order.
     */
    List<BookVolume> findModifiedVolumes() {
        return LitePal.where("userId = ? and modify = ?", SessionManager.getSelf().uuid, StringUtils.booleanToFlag(true)).find(BookVolume.class);
    }

    public void mergeVolumes(List<BookVolume> mVolumes) {
        for (BookVolume mergeTarget : mVolumes) {
            mergeVolume(mergeTarget);
        }
    }

    /**
     * Matches the local row by bookVolumeId whatever its status. An incoming STATUS_DELETE removes
     * the local row outright. Otherwise each synced field is copied and the local modify flag and
     * userId keep their values. An unmatched deleted entry is dropped, and any other unmatched
     * entry is stored with modify=false so it is not queued for upload.
     */
    public void mergeVolume(BookVolume mergeTarget) {
        BookVolume volume = findVolumeByVolumeId(mergeTarget.bookVolumeId);
        if (volume != null) {
            if (mergeTarget.status == BookVolume.STATUS_DELETE) {
                deleteVolume(volume);
            } else {
                volume.bookId = mergeTarget.bookId;
                volume.bookVolumeId = mergeTarget.bookVolumeId;
                volume.title = mergeTarget.title;
                volume.intro = mergeTarget.intro;
                volume.createTime = mergeTarget.createTime;
                volume.updateTime = mergeTarget.updateTime;
                volume.deleteTime = mergeTarget.deleteTime;
                volume.sort = mergeTarget.sort;
                volume.type = mergeTarget.type;
                volume.status = mergeTarget.status;

                // Goes through updateVolume so that a sort or type of 0 is still written.
                updateVolume(volume);
            }
        } else {
            if (mergeTarget.status != BookVolume.STATUS_DELETE) {
                insertUnmodified(mergeTarget);
            }
        }
    }

    /**
     * Removes the row from the table, unlike removeVolume, which only changes status.
     */
    private void deleteVolume(BookVolume volume) {
        volume.delete();
    }

    /**
     * Returns rows with status 0 for the book, highest sort first. findActiveVolumesByBookId runs
     * the same query.
     */
    public List<BookVolume> findActiveVolumesDesc(String bookId) {
        return LitePal.where("userId = ? and bookId = ? and status = ?", SessionManager.getSelf().uuid, StringUtils.nullToText(bookId), StringUtils.integerToString(0)).order("sort desc").find(BookVolume.class);
    }

    /**
     * Includes rows of every status, lowest sort first.
     */
    public List<BookVolume> findVolumesAsc(String bookId) {
        return LitePal.where("userId = ? and bookId = ?", SessionManager.getSelf().uuid, StringUtils.nullToText(bookId)).order("sort asc").find(BookVolume.class);
    }

    public List<BookVolume> findActiveVolumesByBookId(String bookId) {
        return LitePal.where("userId = ? and bookId = ? and status = ?", SessionManager.getSelf().uuid, StringUtils.nullToText(bookId), StringUtils.integerToString(0)).order("sort desc").find(BookVolume.class);
    }

    public void deleteVolumesByBookId(String bookId) {
        // Hard delete of all the user's volumes for the book, so no row is left with a modify flag
        // to mark it for upload.
        LitePal.deleteAll(BookVolume.class, "userId = ? and bookId = ?", SessionManager.getSelf().uuid, StringUtils.nullToText(bookId));
    }

    public BookVolume findVolumeByVolumeId(String bookVolumeId) {
        // Matches any status and returns null when the user has no row with this id.
        // findVolumeById runs the same query.
        return LitePal.where("userId = ? and bookVolumeId = ?", SessionManager.getSelf().uuid, StringUtils.nullToText(bookVolumeId)).limit(1).findFirst(BookVolume.class);
    }

    public BookVolume findVolumeById(String bookVolumeId) {
        return LitePal.where("userId = ? and bookVolumeId = ?", SessionManager.getSelf().uuid, StringUtils.nullToText(bookVolumeId)).limit(1).findFirst(BookVolume.class);
    }

    public BookVolume findActiveVolumeByVolumeId(String bookVolumeId) {
        return LitePal.where("userId = ? and bookVolumeId = ? and status = ?", SessionManager.getSelf().uuid, StringUtils.nullToText(bookVolumeId), StringUtils.integerToString(0)).limit(1).findFirst(BookVolume.class);
    }

    public BookVolume findLatestActiveVolume(String bookId) {
        // Returns the status-0 row with the highest sort, or null, and createVolume builds the
        // next sort from it.
        return LitePal.where("userId = ? and bookId = ? and status = ?", SessionManager.getSelf().uuid, StringUtils.nullToText(bookId), StringUtils.integerToString(0)).order("sort desc").limit(1).findFirst(BookVolume.class);
    }

    /**
     * A locally created volume is stamped with the current user and flagged for upload before
     * save().
     */
    public void insertVolume(BookVolume volume) {
        volume.userId = SessionManager.getSelf().uuid;
        volume.modify = true;

        volume.save();
    }

    /**
     * Raises the flag and refreshes updateTime, then writes the row through updateVolume.
     */
    public void markModified(BookVolume volume) {
        volume.modify = true;
        volume.updateTime = DateTimeUtils.currentTimeMillis();
        updateVolume(volume);
    }

    public boolean hasModifiedVolumes() {
        // Answers whether any flagged row exists without loading rows.
        return LitePal.isExist(BookVolume.class, "userId = ? and modify = ?", SessionManager.getSelf().uuid, StringUtils.booleanToFlag(true));
    }

    /**
     * Used for rows that arrive from the server, so they are saved already in sync.
     */
    public void insertUnmodified(BookVolume volume) {
        volume.userId = SessionManager.getSelf().uuid;
        volume.modify = false;

        volume.save();
    }

    public void updateVolume(BookVolume volume) {
        // LitePal's update() skips fields that hold Java default values, so without setToDefault a
        // sort of 0 would leave the old column value in place.
        if (volume.sort == 0) {
            volume.setToDefault("sort");
        }
        // The same rule applies to type, so merging a volume whose type is 0 still overwrites a
        // stored non-zero type.
        if (volume.type == 0) {
            volume.setToDefault("type");
        }

        // Updates by the local primary key id, so the object must already have been saved or
        // loaded.
        volume.update(volume.id);
    }

    public void saveVolumes(List<BookVolume> volumes) {
        // Saves the list as given; userId and modify are taken from the objects as they are.
        LitePal.saveAll(volumes);
    }

    public BookVolume removeVolume(String bookVolumeId) {
        // Only a volume with status 0 can be removed; otherwise the method returns null and
        // changes nothing.
        BookVolume volume = findActiveVolumeByVolumeId(bookVolumeId);
        if (volume == null) {
            return null;
        }

        BookChapterDao chapterDao = BookChapterDao.getInstance();
        List<BookChapter> chapters = chapterDao.findByVolumeId(volume.bookVolumeId);
        // A volume with no chapters gets STATUS_DELETE. One with chapters gets STATUS_TRASH, and
        // each of its chapters is soft-deleted one at a time through BookChapterDao.
        if (chapters.isEmpty()) {
            volume.status = BookVolume.STATUS_DELETE;
        } else {
            volume.status = BookVolume.STATUS_TRASH;
            for (BookChapter chapter : chapters) {
                chapterDao.softDeleteChapter(chapter.bookChapterId);
            }
        }
        // deleteTime is set before markModified so that a single update writes it together with
        // the new status, modify and updateTime.
        volume.deleteTime = DateTimeUtils.currentTimeMillis();
        markModified(volume);
        return volume;
    }

    public void markSynced(List<BookVolume> vs) {
        // Null or empty input does nothing.
        if (CollectionUtils.isCollectionEmpty(vs)) {
            return;
        }
        for (BookVolume volume : vs) {
            volume.modify = false;
            volume.update(volume.id);
        }
    }

    void clearModifiedFlags(List<BookVolume> targets) {
        // ContentValues writes modify=false explicitly. Each row is keyed on its local id rather
        // than on bookVolumeId.
        if (CollectionUtils.isCollectionNotEmpty(targets)) {
            ContentValues values = new ContentValues();
            values.put("modify", false);
            for (BookVolume target : targets) {
                LitePal.update(BookVolume.class, values, target.id);
            }
        }
    }

    private BookVolume createVolume(String bookId, String title, String intro, int type) {
        // The new volume goes after the current last one. With a latest sort of 300 the new sort
        // is 400, and with no status-0 volume it starts at 0.
        BookVolume latest = findLatestActiveVolume(bookId);
        int sort = latest != null ? latest.sort + 100 : 0;

        BookVolume volume = new BookVolume();
        volume.bookId = bookId;
        // A fresh random bookVolumeId, the key that merging and the id-based updates match on.
        volume.bookVolumeId = TextHelper.randomUuid();
        volume.title = title;
        volume.intro = intro;
        volume.createTime = DateTimeUtils.currentTimeMillis();
        volume.updateTime = volume.createTime;
        volume.sort = sort;
        volume.type = type;
        volume.status = BookVolume.STATUS_NORMAL;

        // insertVolume adds userId and modify=true, so the new volume is queued for upload.
        insertVolume(volume);
        return volume;
    }

    /**
     * Uses type 0; createDefaultVolume uses type 1.
     */
    public BookVolume createUntypedVolume(String bookId, String title, String intro) {
        return createVolume(bookId, title, intro, 0);
    }

    public BookVolume createDefaultVolume(String bookId) {
        // Creates a volume with a fixed title, an empty intro and type 1.
        return createVolume(bookId, "默认卷", "", 1);
    }

    public void softDeleteVolumesByBookId(String bookId) {
        // Sets status 2 on every volume of the book, along with deleteTime and modify=true so the
        // change is uploaded. The rows stay in the table.
        ContentValues values = new ContentValues();
        values.put("status", 2);
        values.put("deleteTime", DateTimeUtils.currentTimeMillis());
        values.put("modify", true);
        LitePal.updateAll(BookVolume.class, values, "userId = ? and bookId = ?", SessionManager.getSelf().uuid, StringUtils.nullToText(bookId));
    }

    public List<BookVolume> findActiveVolumesAsc(String bookId) {
        // Returns rows with status 0 for the book, lowest sort first.
        return LitePal.where("userId = ? and bookId = ? and status = ?", SessionManager.getSelf().uuid, StringUtils.nullToText(bookId), StringUtils.integerToString(0)).order("sort asc").find(BookVolume.class);
    }

    public void clearModifiedByIds(List<String> ids) {
        // Null or empty input does nothing. Otherwise each id gets its own update, scoped to the
        // current user.
        if (CollectionUtils.isCollectionEmpty(ids)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("modify", false);
        for (String id : ids) {
            LitePal.updateAll(BookVolume.class, values, "userId = ? and bookVolumeId = ?", SessionManager.getSelf().uuid, StringUtils.nullToText(id));
        }
    }

    public int countVolumesByBookId(String bookId) {
        // Counts rows of any status.
        return LitePal.where("userId = ? and bookId = ?", SessionManager.getSelf().uuid, StringUtils.nullToText(bookId)).count(BookVolume.class);
    }

    public List<BookVolume> findModifiedVolumesLimited(int limit) {
        // Returns at most limit flagged rows in descending status order, so a row with status 2
        // comes before one with 0.
        return LitePal.where("userId = ? and modify = ?", SessionManager.getSelf().uuid, StringUtils.booleanToFlag(true)).order("status desc").limit(limit).find(BookVolume.class);
    }

    /**
     * Writes the new sort and raises modify but leaves updateTime unchanged. Because it uses
     * ContentValues, a sort of 0 is stored as well.
     */
    public void updateSort(String bookVolumeId, int sort) {
        ContentValues values = new ContentValues();
        values.put("sort", sort);
        values.put("modify", true);
        LitePal.updateAll(BookVolume.class, values, "userId = ? and bookVolumeId = ?", SessionManager.getSelf().uuid, StringUtils.nullToText(bookVolumeId));
    }

    public void createIndexes(SQLiteDatabase db) {
        // IF NOT EXISTS makes a repeat call harmless. The indexes cover bookId and bookVolumeId,
        // the columns the lookups filter on besides userId.
        db.execSQL("CREATE INDEX IF NOT EXISTS bookvolume_bookid ON bookvolume (bookId)");
        db.execSQL("CREATE INDEX IF NOT EXISTS bookvolume_bookvolumeid ON bookvolume (bookVolumeId)");
    }
}
