/*
 * Stores minute-level WriteRecordSegment rows awaiting sync. upsertSegment keys each row by user,
 * book and span (the start of the minute in Unix seconds) and either creates the row or adds to
 * its counters; WriteBookWatcher and addDuration feed it. Rows with a span before the start of
 * today count as pending: findOldestSegments fetches them oldest first and deleteSegments removes
 * a batch.
 */
package com.weldalin.mzcz.backup;

import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.data.bean.po.WriteRecordSegment;
import com.weldalin.mzcz.utils.DateUtils2;
import com.weldalin.mzcz.utils.StringUtils;
import com.weldalin.mzcz.utils.UuidUtils;
import com.weldalin.mzcz.util.collection.CollectionUtils;

import java.util.List;

import org.joda.time.DateTime;
import org.litepal.LitePal;

/**
 * 待同步写作记录
 */
public class WriteSegmentRepository {
    public static WriteSegmentRepository getInstance() {
        return WriteSegmentHolder.INSTANCE;
    }
    
    
    /**
     * 合并到一段时间的写作数据
     */
    public void upsertSegment(String bookId, String userId, int day, int span,
                              int words, int wordsDelete, int zhWords, int zhWordsDelete,
                              int changeWords, int duration, long createTime) {
        // Matches by current user, book and span (the minute start in seconds).
        WriteRecordSegment po = LitePal.where("userId = ? and bookId = ? and span = ?", SessionManager.getSelf().uuid, StringUtils.nullToText(bookId), StringUtils.integerToString(span))
                .findFirst(WriteRecordSegment.class);
        if (po == null) {
            po = new WriteRecordSegment();
            po.userId = SessionManager.getSelf().uuid;
            // The uuid is built from the concatenated text of bookId, span and "android".
            po.uuid = UuidUtils.fromString(bookId + span + "android");
            po.bookId = bookId;
            po.userId = userId;
            po.day = day;
            po.span = span;
            po.words = words;
            po.wordsDelete = wordsDelete;
            po.zhWords = zhWords;
            po.zhWordsDelete = zhWordsDelete;
            po.changeWords = changeWords;
            po.duration = duration;
            po.createTime = createTime;
            po.save();
        } else {
            // day, uuid and createTime keep the values from the first insert; only the counters
            // and the duration grow.
            po.words += words;
            po.wordsDelete += wordsDelete;
            po.zhWords += zhWords;
            po.zhWordsDelete += zhWordsDelete;
            po.changeWords += changeWords;
            po.duration += duration;
            po.update(po.id);
        }
    }
    
    /**
     * Matches a row for the minute regardless of book.
     */
    public WriteRecordSegment findSegment(int span) {
        return LitePal.where("userId = ? and span = ?", SessionManager.getSelf().uuid, StringUtils.integerToString(span))
                .findFirst(WriteRecordSegment.class);
    }
    
    /**
     * 是否存在待同步的写作记录时段
     * @return 是否存在待同步的段
     */
    public boolean hasPendingSegments() {
        // Rows from today are left out; upsertSegment can still add to them.
        return LitePal.isExist(WriteRecordSegment.class, "userId = ? and span < ?", SessionManager.getSelf().uuid, StringUtils.integerToString(DateUtils2.toUnixSeconds(DateUtils2.startOfToday())));
    }
    
    /**
     * Deletes the rows for each outline id with one query per id; a null id goes through
     * nullToText.
     */
    public void deleteByOutlineIds(List<String> ids) {
        if (CollectionUtils.isCollectionEmpty(ids)) {
            return;
        }
        for (String id : ids) {
            LitePal.deleteAll(WriteRecordSegment.class, "userId = ? and bookOutlineId = ?", SessionManager.getSelf().uuid, StringUtils.nullToText(id));
        }
    }
    
    /**
     * 记录编辑端的字数变动
     */
    public void addDuration(String bookId, int words) {
        // Records only a net change in words, with zero counts and zero duration, merged into the
        // row for this book and the current minute.
        DateTime now = DateTime.now();
        upsertSegment(bookId, SessionManager.getUuid(),
                DateUtils2.toUnixSeconds(DateUtils2.startOfDay(now)),
                DateUtils2.toUnixSeconds(DateUtils2.truncateToMinute(now)),
                0, 0, 0, 0, words, 0, now.getMillis()
        );
    }
    
    public List<WriteRecordSegment> findAllSegments() {
        return LitePal.where("userId = ?", SessionManager.getSelf().uuid)
                .order("createTime desc")
                .find(WriteRecordSegment.class);
    }
    
    public List<WriteRecordSegment> findBookSegments(String bookId) {
        return LitePal.where("userId = ? and bookId = ?", SessionManager.getSelf().uuid, StringUtils.nullToText(bookId))
                .order("createTime desc")
                .find(WriteRecordSegment.class);
    }
    
    /**
     * Uses the same before-today filter as hasPendingSegments, with the oldest createTime first
     * and at most limit rows.
     */
    public List<WriteRecordSegment> findOldestSegments(int limit) {
        return LitePal.where("userId = ? and span < ?", SessionManager.getSelf().uuid, StringUtils.integerToString(DateUtils2.toUnixSeconds(DateUtils2.startOfToday())))
                .order("createTime asc")
                .limit(limit)
                .find(WriteRecordSegment.class);
    }
    
    public void deleteSegments(List<WriteRecordSegment> segments) {
        if (CollectionUtils.isCollectionEmpty(segments)) {
            return;
        }
        for (WriteRecordSegment segment : segments) {
            segment.delete();
        }
    }
    
    private static class WriteSegmentHolder {
        private static final WriteSegmentRepository INSTANCE = new WriteSegmentRepository();
    }
    private WriteSegmentRepository() {}
}
