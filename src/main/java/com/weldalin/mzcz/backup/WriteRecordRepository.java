/*
 * Reads and writes WriteRecord rows through LitePal, one per user, book and calendar day. Each row
 * has separate columns for words, deletions, Chinese characters, duration and net change from each
 * android, ios and pc source. syncRecords merges server DTOs into these rows. Every query is
 * limited to the current session user's uuid, and the sum methods add up the per-source columns
 * across a book's rows. A single instance is reached through getInstance.
 */
package com.weldalin.mzcz.backup;

import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.data.bean.dto.WriteRecordDto;
import com.weldalin.mzcz.data.bean.po.WriteRecord;
import com.weldalin.mzcz.utils.DateUtils2;
import com.weldalin.mzcz.utils.StringUtils;

import java.util.List;

import org.joda.time.DateTime;
import org.litepal.LitePal;

/**
 * 写作记录
 */
public class WriteRecordRepository {
    /**
     * The holder class creates the instance on the first call, and JVM class initialization makes
     * that thread-safe.
     */
    public static WriteRecordRepository getInstance() {
        return WriteRecordHolder.INSTANCE;
    }
    
    /**
     * Each DTO is matched to the row for its book and for the day containing its createTime. Only
     * the columns for the DTO's originType are written, so an "ios" DTO leaves the android and pc
     * values in an existing row untouched. An originType not listed still creates or updates the
     * row but sets none of the counters.
     */
    public void syncRecords(List<WriteRecordDto> records) {
        // 同步服务端数据到本地
        for (WriteRecordDto record : records) {
            // 插入或更新数据
            DateTime day = DateUtils2.startOfDay(new DateTime(record.createTime));
            WriteRecord po = findRecordOnDay(record.bookUuid, day);
            if (po == null) {
                po = WriteRecord.create();
                // The owner comes from the session, not from the DTO.
                po.userId = SessionManager.getSelf().uuid;
                po.bookId = record.bookUuid;
                switch (record.originType) {
                    case "android":
                        po.androidWords        = record.pureWords;
                        po.androidWordsDelete  = record.deleteWords;
                        po.androidZhWords      = record.pureChinese;
                        po.androidZhWordsDelete= record.deleteChinese;
                        po.androidDuration     = record.time.intValue();
                        po.androidChange       = record.changeWords;
                        break;
                    case "ios":
                        po.iosWords        = record.pureWords;
                        po.iosWordsDelete  = record.deleteWords;
                        po.iosZhWords      = record.pureChinese;
                        po.iosZhWordsDelete= record.deleteChinese;
                        po.iosDuration     = record.time.intValue();
                        po.iosChange       = record.changeWords;
                        break;
                    case "pc":
                        po.pcWords         = record.pureWords;
                        po.pcWordsDelete   = record.deleteWords;
                        po.pcZhWords       = record.pureChinese;
                        po.pcZhWordsDelete = record.deleteChinese;
                        po.pcDuration      = record.time.intValue();
                        po.pcChange        = record.changeWords;
                        break;
                }
                // The day is stored as the Unix seconds at its start; year and dayOfYear are
                // stored too, because the day lookups match on them.
                po.day = DateUtils2.toUnixSeconds(day);
                po.year = day.getYear();
                po.dayOfYear = day.getDayOfYear();
                po.createTime = record.createTime;
                po.updateTime = record.updateTime;
                po.save();
            } else {
                // 已有记录时以服务端的值覆盖
                switch (record.originType) {
                    case "android":
                        po.androidWords        = record.pureWords;
                        po.androidWordsDelete  = record.deleteWords;
                        po.androidZhWords      = record.pureChinese;
                        po.androidZhWordsDelete= record.deleteChinese;
                        po.androidDuration     = record.time.intValue();
                        po.androidChange       = record.changeWords;
                        break;
                    case "ios":
                        po.iosWords        = record.pureWords;
                        po.iosWordsDelete  = record.deleteWords;
                        po.iosZhWords      = record.pureChinese;
                        po.iosZhWordsDelete= record.deleteChinese;
                        po.iosDuration     = record.time.intValue();
                        po.iosChange       = record.changeWords;
                        break;
                    case "pc":
                        po.pcWords         = record.pureWords;
                        po.pcWordsDelete   = record.deleteWords;
                        po.pcZhWords       = record.pureChinese;
                        po.pcZhWordsDelete = record.deleteChinese;
                        po.pcDuration      = record.time.intValue();
                        po.pcChange        = record.changeWords;
                        break;
                }
                // day, year and dayOfYear stay as they are, because the row was found by that same
                // day.
                po.createTime = record.createTime;
                po.updateTime = record.updateTime;
                updateRecord(po);
            }
        }
    }
    
    public boolean updateRecord(WriteRecord record) {
        // True only if exactly one row with this id was updated.
        return record.update(record.id) == 1;
    }
    
    /**
     * Matches on year and dayOfYear rather than on the stored day seconds; a null bookId is passed
     * through nullToText.
     */
    public WriteRecord findRecordOnDay(String bookId, DateTime day) {
        return LitePal.where("userId = ? and bookId = ? and year = ? and dayOfYear = ?",
                SessionManager.getSelf().uuid, StringUtils.nullToText(bookId),
                StringUtils.integerToString(day.getYear()), StringUtils.integerToString(day.getDayOfYear())
        ).findFirst(WriteRecord.class);
    }
    
    /**
     * Returns the rows for every book on that day.
     */
    public List<WriteRecord> findDayRecords(DateTime day) {
        return LitePal.where("userId = ? and year = ? and dayOfYear = ?",
                SessionManager.getSelf().uuid,
                StringUtils.integerToString(day.getYear()), StringUtils.integerToString(day.getDayOfYear())
        ).find(WriteRecord.class);
    }
    
    public WriteRecord findRecordByYearDay(String bookId, int year, int dayOfYear) {
        return LitePal.where("userId = ? and bookId = ? and year = ? and dayOfYear = ?",
                SessionManager.getSelf().uuid, StringUtils.nullToText(bookId),
                StringUtils.integerToString(year), StringUtils.integerToString(dayOfYear)
        ).findFirst(WriteRecord.class);
    }
    
    public List<WriteRecord> findRecordsByYearDay(int year, int dayOfYear) {
        return LitePal.where("userId = ? and year = ? and dayOfYear = ?",
                SessionManager.getSelf().uuid,
                StringUtils.integerToString(year), StringUtils.integerToString(dayOfYear)
        ).find(WriteRecord.class);
    }
    
    /**
     * 查询目标月份的所有记录
     * @param date 任意目标月份日期
     * @return 目标月份的所有记录
     */
    public List<WriteRecord> findMonthRecords(DateTime date) {
        // last keeps the date's time of day on the final day of the month. A date of the 15th at
        // 10:00 gives the 31st at 10:00, which is still at or after that day's stored start, so
        // the 31st is included.
        int first = DateUtils2.toUnixSeconds(DateUtils2.startOfDay(date.withDayOfMonth(1)));
        int last = DateUtils2.toUnixSeconds(date.dayOfMonth().withMaximumValue());
        return LitePal.where("userId = ? and day >= ? and day <= ?", SessionManager.getSelf().uuid,
                StringUtils.integerToString(first), StringUtils.integerToString(last)
        ).order("day asc").find(WriteRecord.class);
    }
    
    /**
     * 查询全部写作记录，升序排列
     * @return 所有记录
     */
    public List<WriteRecord> findAllRecords() {
        return LitePal.order("day asc")
                .where("userId = ?", SessionManager.getSelf().uuid)
                .find(WriteRecord.class);
    }
    
    /**
     * 查询指定图书的全部写作记录，升序排列
     */
    public List<WriteRecord> findBookRecords(String bookId) {
        return LitePal.where("userId = ? and bookId = ?", SessionManager.getSelf().uuid, StringUtils.nullToText(bookId))
                .order("day asc")
                .find(WriteRecord.class);
    }
    
    /**
     * 查询基准日及之前若干天内的写作记录，升序排列
     * @param dateTime 基准日
     * @param days 查询的天数（含基准日）
     * @return 范围内的记录
     */
    public List<WriteRecord> findRecordsInRange(DateTime dateTime, int days) {
        // With days 7, start is 6 days before dateTime's day and end is that day's start, covering
        // 7 days inclusive; with days 1, only that day is covered.
        int start = DateUtils2.toUnixSeconds(DateUtils2.startOfDay(dateTime.minusDays(days - 1)));
        int end = DateUtils2.toUnixSeconds(DateUtils2.startOfDay(dateTime));
        return LitePal.where("userId = ? and day >= ? and day <= ?", SessionManager.getSelf().uuid, StringUtils.integerToString(start), StringUtils.integerToString(end))
                .order("day asc")
                .find(WriteRecord.class);
    }
    
    public List<WriteRecord> findBookRecordsInRange(String bookUuid, DateTime dateTime, int days) {
        int start = DateUtils2.toUnixSeconds(DateUtils2.startOfDay(dateTime.minusDays(days - 1)));
        int end = DateUtils2.toUnixSeconds(DateUtils2.startOfDay(dateTime));
        return LitePal.where("userId = ? and day >= ? and day <= ? and bookId = ?", SessionManager.getSelf().uuid, StringUtils.integerToString(start), StringUtils.integerToString(end), StringUtils.nullToText(bookUuid))
                .order("day asc")
                .find(WriteRecord.class);
    }
    
    /**
     * 总写作时间
     */
    public int sumTotalDuration(String bookUuid) {
        // Each source column is summed in its own query, and the results are unboxed and added.
        Integer androidDuration = LitePal.where("userId = ? and bookId  = ?", SessionManager.getSelf().uuid, StringUtils.nullToText(bookUuid)).sum(WriteRecord.class, "androidDuration", Integer.class);
        Integer iosDuration = LitePal.where("userId = ? and bookId  = ?", SessionManager.getSelf().uuid, StringUtils.nullToText(bookUuid)).sum(WriteRecord.class, "iosDuration", Integer.class);
        Integer pcDuration = LitePal.where("userId = ? and bookId  = ?", SessionManager.getSelf().uuid, StringUtils.nullToText(bookUuid)).sum(WriteRecord.class, "pcDuration", Integer.class);
        return androidDuration + iosDuration + pcDuration;
    }
    
    /**
     * 总写作时间（移动设备）
     */
    public int sumMobileDuration(String bookUuid) {
        Integer androidDuration = LitePal.where("userId = ? and bookId  = ?", SessionManager.getSelf().uuid, StringUtils.nullToText(bookUuid)).sum(WriteRecord.class, "androidDuration", Integer.class);
        Integer iosDuration = LitePal.where("userId = ? and bookId  = ?", SessionManager.getSelf().uuid, StringUtils.nullToText(bookUuid)).sum(WriteRecord.class, "iosDuration", Integer.class);
        return androidDuration + iosDuration;
    }
    
    /**
     * 写作总字数
     * @param bookUuid 目标图书
     */
    public int sumTotalWords(String bookUuid) {
        Integer androidWords = LitePal.where("userId = ? and bookId  = ?", SessionManager.getSelf().uuid, StringUtils.nullToText(bookUuid)).sum(WriteRecord.class, "androidWords", Integer.class);
        Integer iosWords = LitePal.where("userId = ? and bookId  = ?", SessionManager.getSelf().uuid, StringUtils.nullToText(bookUuid)).sum(WriteRecord.class, "iosWords", Integer.class);
        Integer pcWords = LitePal.where("userId = ? and bookId  = ?", SessionManager.getSelf().uuid, StringUtils.nullToText(bookUuid)).sum(WriteRecord.class, "pcWords", Integer.class);
        return androidWords + iosWords + pcWords;
    }
    
    /**
     * 查询指定图书的全部写作记录数量
     */
    public int countRecords(String bookUuid) {
        // One row per day, so this is the number of days with records for the book.
        return LitePal.where("userId = ? and bookId  = ?", SessionManager.getSelf().uuid, StringUtils.nullToText(bookUuid)).count(WriteRecord.class);
    }

    /**
     * PC写作总时长
     * @param bookUuid 目标图书
     */
    public int sumPcDuration(String bookUuid) {
        return LitePal.where("userId = ? and bookId  = ?", SessionManager.getSelf().uuid, StringUtils.nullToText(bookUuid)).sum(WriteRecord.class, "pcDuration", Integer.class);
    }

    /**
     * 查询所有记录的字数、时长与日期字段，升序排列
     */
    public List<WriteRecord> findSummaries() {
        // Only the listed columns are loaded; the other fields of the returned objects keep their
        // defaults.
        return LitePal.select("androidWords", "iosWords", "pcWords", "androidZhWords", "iosZhWords", "pcZhWords", "androidDuration", "iosDuration", "pcDuration", "day")
                .order("day asc")
                .where("userId = ?", SessionManager.getSelf().uuid)
                .find(WriteRecord.class);
    }

    private static class WriteRecordHolder {
        private static final WriteRecordRepository INSTANCE = new WriteRecordRepository();
    }
    private WriteRecordRepository() {}
}
