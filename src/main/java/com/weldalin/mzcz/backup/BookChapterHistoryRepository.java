/*
 * Stores per-user snapshots of book chapters as BookChapterHistory rows in LitePal and trims each
 * chapter down to its ten newest. recordHistory saves a local snapshot marked unsynced, and
 * mergeFromServer adds server snapshots that are not yet present and marks them synced; both then
 * trim the chapter's oldest rows. findUnsynced and markAllSynced support pushing local rows to the
 * server, and every query is scoped by SessionManager.getSelf().uuid.
 */
package com.weldalin.mzcz.backup;

import android.text.TextUtils;

import com.weldalin.mzcz.data.bean.dto.BookChapterHistoryDto;
import com.weldalin.mzcz.data.bean.po.BookChapter;
import com.weldalin.mzcz.data.bean.po.BookChapterHistory;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.utils.StringUtils;
import com.weldalin.mzcz.utils.TextHelper;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.litepal.LitePal;

/**
 * 文章章节修改历史记录
 */

public class BookChapterHistoryRepository {
    
    private static class BookChapterHistoryRepositoryHolder {
        private static final BookChapterHistoryRepository instance = new BookChapterHistoryRepository();
    }
    
    public static BookChapterHistoryRepository getInstance() {
        return BookChapterHistoryRepositoryHolder.instance;
    }
    
    private BookChapterHistoryRepository() { }
    
    /**
     * 查询章节修改历史数
     */
    public int countByChapter(String bookChapterId) {
        return LitePal.where("userId = ? and bookChapterId = ?", SessionManager.getSelf().uuid, StringUtils.nullToText(bookChapterId))
                .count(BookChapterHistory.class);
    }
    
    /**
     * 删除最旧的那些，保留最近的10条
     */
    private void trimOldHistory(String bookChapterId) {
        // 保留最近的10条修改历史
        if (countByChapter(bookChapterId) > 10) {
            // The ten newest rows are loaded only to read the createTime of the tenth, which
            // becomes the cutoff.
            List<BookChapterHistory> subList = LitePal.where("userId = ? and bookChapterId = ?", SessionManager.getSelf().uuid, StringUtils.nullToText(bookChapterId))
                    .order("createTime desc")
                    .limit(10)
                    .find(BookChapterHistory.class);
    
            // Rows strictly older than the cutoff are deleted; with 12 rows and the tenth-newest
            // at time T, the two older rows go, and rows that share time T are kept, so more than
            // ten can remain.
            LitePal.deleteAll(BookChapterHistory.class, "userId = ? and createTime < ? and bookChapterId = ?",
                    SessionManager.getSelf().uuid, StringUtils.longToString(subList.get(9).createTime), StringUtils.nullToText(bookChapterId));
        }
    }
    
    /**
     * 保存历史记录
     */
    public void recordHistory(BookChapter bookChapter) {
        BookChapterHistory history = new BookChapterHistory();
        history.userId = SessionManager.getSelf().uuid;
        history.bookId = bookChapter.bookId;
        history.bookVolumeId = bookChapter.bookVolumeId;
        history.bookChapterId = bookChapter.bookChapterId;
        history.historyId = TextHelper.randomUuid();
        history.title = bookChapter.title;
        history.content = bookChapter.content;
        history.wordsCount = bookChapter.wordsCount;
        // The snapshot time is the chapter's updateTime rather than the current clock, so trimming
        // orders rows by when the chapter was edited.
        history.createTime = bookChapter.updateTime;
        history.sync = false;
        history.save();
        
        // Trimming runs after the save, so the new row counts toward the ten that are kept.
        trimOldHistory(bookChapter.bookChapterId);
    }
    
    /**
     * 客户端从服务器拉取章节的修改历史
     */
    public void mergeFromServer(String bookChapterId, List<BookChapterHistoryDto> histories) {
        // The local rows are loaded once before the loop, and each server entry is matched by a
        // linear scan comparing historyId with its uuid.
        List<BookChapterHistory> existHistories = findByChapter(bookChapterId);
        boolean found;
        
        for (BookChapterHistoryDto hi : histories) {
            found = false;
            
            for (BookChapterHistory ei : existHistories) {
                if (TextUtils.equals(ei.historyId, hi.uuid)) {
                    found = true;
                    break;
                }
            }
            
            if (!found) {
                // Server rows are saved with sync set to true, so findUnsynced never returns them.
                saveFromServer(hi);
            }
        }
        
        // Trimming afterwards can drop merged entries that are older than the chapter's ten
        // newest.
        trimOldHistory(bookChapterId);
    }
    
    /**
     * 从服务器拉取到本地
     */
    private void saveFromServer(BookChapterHistoryDto history) {
        BookChapterHistory hi = new BookChapterHistory();
        hi.userId = SessionManager.getSelf().uuid;
        hi.bookId = history.bookUuid;
        hi.bookVolumeId = history.volumeUuid;
        hi.bookChapterId = history.chapterUuid;
        hi.historyId = history.uuid;
        hi.title = history.chapterTitle;
        hi.content = history.content;
        hi.wordsCount = history.wordsCount;
        hi.createTime = history.createTime;
        hi.sync = true;
        hi.save();
    }
    
    public List<BookChapterHistory> findByChapter(String bookChapterId) {
        return LitePal.where("userId = ? and bookChapterId = ?", SessionManager.getSelf().uuid, StringUtils.nullToText(bookChapterId))
                .order("createTime desc")
                .find(BookChapterHistory.class);
    }
    
    public List<BookChapterHistory> findRecentByChapter(String bookChapterId, int limit) {
        return LitePal.where("userId = ? and bookChapterId = ?", SessionManager.getSelf().uuid, StringUtils.nullToText(bookChapterId))
                .order("createTime desc")
                .limit(limit)
                .find(BookChapterHistory.class);
    }
    
    public List<BookChapterHistory> findByBook(String bookId) {
        return LitePal.where("userId = ? and bookId = ?", SessionManager.getSelf().uuid, StringUtils.nullToText(bookId))
                .order("createTime desc")
                .find(BookChapterHistory.class);
    }
    
    /**
     * 返回最新的一份历史记录内容，如果不存在，返回空字符串
     */
    public String getLatestContent(String bookChapterId) {
        BookChapterHistory his = LitePal.where("userId = ? and bookChapterId = ?",
                SessionManager.getSelf().uuid,
                StringUtils.nullToText(bookChapterId))
                .order("createTime desc")
                .findFirst(BookChapterHistory.class);
        return his == null ? "" : his.content;
    }
    
    public boolean hasUnsynced() {
        return LitePal.isExist(BookChapterHistory.class, "userId = ? and sync = ?",
                SessionManager.getSelf().uuid,
                StringUtils.booleanToFlag(false));
    }
    
    public List<BookChapterHistory> findUnsynced(int limit) {
        // No order is applied, so the database decides which unsynced rows come back within the
        // limit.
        return LitePal.where("userId = ? and sync = ?",
                SessionManager.getSelf().uuid,
                StringUtils.booleanToFlag(false))
                .limit(limit)
                .find(BookChapterHistory.class);
    }
    
    /**
     * 标记为同步成功
     */
    public void markHistorySynced(BookChapterHistory history) {
        history.sync = true;
        // The row is written back by its id with sync set to true.
        history.update(history.id);
    }
    
    public void markAllSynced(List<BookChapterHistory> histories) {
        // A null or empty list, as judged by CollectionUtils, does nothing; otherwise each row is
        // updated one at a time.
        if (CollectionUtils.isCollectionEmpty(histories)) {
            return;
        }
        for (BookChapterHistory history : histories) {
            markHistorySynced(history);
        }
    }

    /**
     * 查询作品修改历史数
     */
    public int countByBook(String bookId) {
        return LitePal.where("userId = ? and bookId = ?", SessionManager.getSelf().uuid, StringUtils.nullToText(bookId))
                .count(BookChapterHistory.class);
    }

    /**
     * 返回作品的总字数
     */
    public int getTotalWords(String bookId) {
        // Rows come newest first, so each chapter counts only its latest version.
        int total = 0;
        Set<String> counted = new HashSet<>();
        for (BookChapterHistory history : getInstance().findByBook(bookId)) {
            // Set.add returns false for a chapter already seen, so a chapter with rows of 500 and
            // then 300 words adds only 500.
            if (counted.add(history.bookChapterId)) {
                total += history.wordsCount;
            }
        }
        return total;
    }

    public void deleteByBook(String bookId) {
        LitePal.deleteAll(BookChapterHistory.class,
                "userId = ? and bookId = ?",
                SessionManager.getSelf().uuid,
                StringUtils.nullToText(bookId));
    }

    public void deleteByBookIds(String... bookIds) {
        StringBuilder sb = new StringBuilder();
        // One "?" is built per id, comma-separated, so two ids give "?,?".
        for (int i = 0, len = bookIds.length; i < len; i++) {
            sb.append("?");
            if (i < len - 1) {
                sb.append(",");
            }
        }
        String idup = sb.toString();

        // 条件语句后依次是 userId 和各作品 id 的绑定参数
        String[] conditions = new String[bookIds.length + 2];
        // For ids "a" and "b" the array is the clause "userId = ? and bookId in (?,?)", then the
        // user's uuid, "a" and "b".
        conditions[0] = "userId = ? and bookId in (" + idup + ")";
        conditions[1] = SessionManager.getSelf().uuid;
        for (int i = 0; i < bookIds.length; i++) {
            conditions[i + 2] = String.valueOf(bookIds[i]);
        }
        LitePal.deleteAll(BookChapterHistory.class, conditions);
    }
}
