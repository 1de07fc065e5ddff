/*
 * Builds the month view of the writing calendar and the totals for one day from two sources:
 * records read through WriteRecordRepository and local writing segments from
 * WriteSegmentRepository. The segments are summed per day into a shared SparseArray cache.
 * Whichever of loadCalendar or loadDay runs first builds that cache, and both reuse it afterwards.
 * loadCalendar marks each shown day as written or not and labels it so that runs of like days join
 * within a week row, then appends today in its own style. loadDay adds up words and duration for
 * one date. Both run on a background thread and report to the view only while it is attached.
 */
package com.weldalin.mzcz.backup.filebackup;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.util.SparseArray;

import common.helper.async.task.BackgroundTask;

import com.haibin.calendarview.Calendar;
import com.weldalin.mzcz.data.bean.dto.AppSetup;
import com.weldalin.mzcz.data.bean.po.WriteRecord;
import com.weldalin.mzcz.data.bean.po.WriteRecordSegment;
import com.weldalin.mzcz.data.bean.vo.WriteDayVo;
import com.weldalin.mzcz.backup.WriteRecordRepository;
import com.weldalin.mzcz.backup.WriteSegmentRepository;
import com.weldalin.mzcz.mvp.model.biz.SetupRepository;
import com.weldalin.mzcz.mvp.view.write.book.BookStatContract.BookStatPresenter;
import com.weldalin.mzcz.utils.DateTimeUtils;
import com.weldalin.mzcz.utils.DateUtils2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.joda.time.DateTime;

/**
 * 写作日历与每日写作统计
 */
public class WriteStatsPresenter extends CalendarContract.CalendarPresenterBase {

    /**
     * Per-day totals of local segments; volatile so the double-checked build below publishes a
     * fully filled array to other threads.
     */
    private volatile SparseArray<WriteRecord> writeRecordCache;

    /**
     * 把本地写作片段按天汇总，键为 年 * 1000 + 年内第几天
     */
    private SparseArray<WriteRecord> buildRecordCache() {
        List<WriteRecordSegment> allSegments = WriteSegmentRepository.getInstance().findAllSegments();
        SparseArray<WriteRecord> recordSparseArray = new SparseArray<>();

        for (WriteRecordSegment writeRecord : allSegments) {
            DateTime date = new DateTime(writeRecord.createTime);
            // Each segment is bucketed by the day its createTime falls on; the 45th day of 2020
            // keys as 2020 * 1000 + 45 = 2020045, and since dayOfYear is at most 366, keys of
            // different years never collide.
            WriteRecord record = recordSparseArray.get(date.getYear() * 1000 + date.getDayOfYear());
            // The first segment of a day seeds the record, so bookId, day, createTime and
            // updateTime come from that segment only; later segments of the same day just add to
            // the counts.
            if (record == null) {
                record = new WriteRecord();
                record.bookId = writeRecord.bookId;
                record.androidWords = writeRecord.words;
                record.androidWordsDelete = writeRecord.wordsDelete;
                record.androidZhWords = writeRecord.zhWords;
                record.androidZhWordsDelete = writeRecord.zhWordsDelete;
                record.androidDuration = writeRecord.duration;
                record.day = writeRecord.day;
                //DateTime的day是从1开始的
                record.year = date.getYear();
                record.dayOfYear = date.getDayOfYear();
                record.createTime = writeRecord.createTime;
                record.updateTime = writeRecord.createTime;
                recordSparseArray.put(record.year * 1000 + record.dayOfYear, record);
            } else {
                // Same-day segments accumulate; for example, segments of 300 and 200 words on one
                // day give androidWords 500.
                record.androidWords += writeRecord.words;
                record.androidWordsDelete += writeRecord.wordsDelete;
                record.androidZhWords += writeRecord.zhWords;
                record.androidZhWordsDelete += writeRecord.zhWordsDelete;
                record.androidDuration += writeRecord.duration;
            }
        }
        return recordSparseArray;
    }

    @Override
    @SuppressLint("UseSparseArrays")
    public void loadCalendar(int year, int month) {
        new BackgroundTask<List<Calendar>>() {
            @Override
            public List<Calendar> task() {
                // Double-checked locking: the outer test skips the lock once the cache exists, and
                // the inner test stops a thread that waited on the lock from building it a second
                // time; loadDay locks on the same class object, so both methods share one build.
                if (writeRecordCache == null) {
                    synchronized (BookStatPresenter.class) {
                        if (writeRecordCache == null) {
                            //全部写作时间记录的写作字数
                            writeRecordCache = buildRecordCache();
                        }
                    }
                }
                // Maps day of month to written; a day that was not written is simply absent, so
                // get returns null, which the scheme tests below rely on.
                Map<Integer, Boolean> write = new TreeMap<>();
                //查询出来的month是从1开始的
                DateTime date = new DateTime(year, month, 1, 0, 0);
                // Days with a stored record this month are marked first, then days with local
                // segments are added; a day found in both stays simply true.
                List<WriteRecord> monthRecords = WriteRecordRepository.getInstance().findMonthRecords(date);
                for (WriteRecord dateWrite : monthRecords) {
                    write.put(new DateTime(dateWrite.createTime).getDayOfMonth(), true);
                }

                // The cache holds every day ever written, so it is scanned in full and filtered to
                // the requested year and month.
                int size = writeRecordCache.size();
                for (int i = 0; i < size; i++) {
                    WriteRecord todayWrite = writeRecordCache.valueAt(i);
                    DateTime today = new DateTime(todayWrite.createTime);
                    if (today.getYear() == year && today.getMonthOfYear() == month) {
                        //在这个月内需要标记
                        write.put(today.getDayOfMonth(), true);
                    }
                }


                List<Calendar> calendars = new ArrayList<>();
                //之后的月份不用显示
                DateTime now = DateTime.now();
                // date is midnight on the first of the month, so the current month is not after
                // now and is still shown; only later months return an empty list.
                if (date.isAfter(now)) {
                    return calendars;
                }
                //本月显示到的最后一天
                int maxDay;
                // In the current month on the 15th, maxDay is 14; on the 1st it is 0, so the loop
                // adds nothing and only today is appended.
                if (now.getYear() == year && now.getMonthOfYear() == month) {
                    //当月只显示到昨天，今天单独添加
                    maxDay = now.getDayOfMonth() - 1;
                } else {
                    // For past months this is the month's length, for example 28 or 29 for
                    // February.
                    maxDay = date.dayOfMonth().withMaximumValue().getDayOfMonth();
                }
                for (int i = 1; i <= maxDay; i++) {
                    String schemeText;
                    //当天是否写作
                    boolean isWrite = false;
                    // Joda counts Monday as 1 and Sunday as 7, so day 1 or a Sunday starts a week
                    // row, and maxDay or a Saturday (6) ends it; runs never link across these
                    // edges.
                    DateTime day = date.withDayOfMonth(i);
                    //根据当天及前后一天是否写作决定标记的连接样式
                    if (write.get(i) != null) {
                        if (i == 1 || day.getDayOfWeek() == 7) {
                            //本月第一天或者是星期天
                            if (i == maxDay || day.getDayOfWeek() == 6) {
                                if (write.get(i + 1) != null) {
                                    schemeText = i == maxDay || day.getDayOfWeek() == 6 ? "SINGLE" : "BEGIN";
                                } else {
                                    schemeText = "SINGLE";
                                }
                            } else {
                                if (write.get(i + 1) != null) {
                                    schemeText = "BEGIN";
                                } else {
                                    schemeText = "SINGLE";
                                }
                            }
                        } else {
                            // At a row end only the previous day can extend the run, so the next
                            // day is not looked at.
                            if (i == maxDay || day.getDayOfWeek() == 6) {
                                if (write.get(i - 1) != null) {
                                    schemeText = "STOP";
                                } else {
                                    schemeText = "SINGLE";
                                }
                            } else {
                                if (write.get(i + 1) != null) {
                                    if (write.get(i - 1) != null) {
                                        schemeText = "MIDDLE";
                                    } else {
                                        schemeText = "BEGIN";
                                    }
                                } else {
                                    if (write.get(i - 1) != null) {
                                        schemeText = "STOP";
                                    } else {
                                        schemeText = "SINGLE";
                                    }
                                }
                            }
                        }
                        isWrite = true;
                    } else {
                        // Unwritten days are labelled the same way but by their unwritten
                        // neighbours, so runs of missed days join under scheme 2: an unwritten day
                        // between two unwritten days gets MIDDLE, and one between two written days
                        // gets SINGLE.
                        if (i == 1 || day.getDayOfWeek() == 7) {
                            //本月第一天或者是星期天
                            if (i == maxDay || day.getDayOfWeek() == 6) {
                                if (write.get(i + 1) != null) {
                                    schemeText = i == maxDay || day.getDayOfWeek() == 6 ? "SINGLE" : "BEGIN";
                                } else {
                                    schemeText = "SINGLE";
                                }
                            } else {
                                if (write.get(i + 1) != null) {
                                    schemeText = "SINGLE";
                                } else {
                                    schemeText = "BEGIN";
                                }
                            }
                        } else {
                            if (i == maxDay || day.getDayOfWeek() == 6) {
                                if (write.get(i - 1) != null) {
                                    schemeText = "SINGLE";
                                } else {
                                    schemeText = "STOP";
                                }
                            } else {
                                if (write.get(i + 1) != null) {
                                    if (write.get(i - 1) != null) {
                                        schemeText = "SINGLE";
                                    } else {
                                        schemeText = "STOP";
                                    }
                                } else {
                                    if (write.get(i - 1) != null) {
                                        schemeText = "BEGIN";
                                    } else {
                                        schemeText = "MIDDLE";
                                    }
                                }
                            }
                        }
                    }
                    // The label goes with the day's scheme type, 1 for written and 2 for
                    // unwritten, which buildCalendarDay applies.
                    calendars.add(buildCalendarDay(isWrite, day.getYear(), day.getMonthOfYear(), day.getDayOfMonth(), schemeText));
                }
                // Today is added last in a separate style, so the current month's list ends on
                // today and lists no later days.
                if (now.getYear() == year && now.getMonthOfYear() == month) {
                    // maxDay + 1 is today; e.g. on the 15th maxDay is 14, today is day 15 and
                    // todayNext looks at day 15.
                    boolean todayNext = write.get(maxDay + 1) != null;
                    //这是当月，添加上当天的
                    Calendar calendar = buildTodayCalendar(todayNext, year, month, maxDay + 1);
                    calendars.add(calendar);
                }
                return calendars;
            }
        }.runIO(new BackgroundTask.TaskCallback<List<Calendar>>() {
            @Override
            public void success(List<Calendar> data) {
                if (isViewAttached()) {
                    // Success reports the list with a null error; fail reports a null list with
                    // the exception message.
                    view.showWriteCalendar(data, null);
                }
            }

            @Override
            public void fail(Throwable t) {
                if (isViewAttached()) {
                    view.showWriteCalendar(null, t.getMessage());
                }
            }
        });
    }

    @Override
    public void loadDay(DateTime date) {
        new BackgroundTask<WriteDayVo>() {
            @Override
            public WriteDayVo task() {
                // Shares the lazy cache build with loadCalendar under the same lock, so whichever
                // runs first fills it.
                if (writeRecordCache == null) {
                    synchronized (BookStatPresenter.class) {
                        if (writeRecordCache == null) {
                            //全部写作时间记录的写作字数
                            writeRecordCache = buildRecordCache();
                        }
                    }
                }
                AppSetup setup = SetupRepository.loadAppSetup();
                // Any mode other than All_Type_Character counts the Zh fields instead of the
                // all-character fields.
                boolean allWords = setup.writeStatisticsType.equals("All_Type_Character");
                WriteDayVo dayVo = new WriteDayVo();
                dayVo.isToday = DateUtils2.isSameDay(DateTime.now(), date);
                int year = date.getYear();
                int dayOfYear = date.getDayOfYear();
                //全部字数
                long words = 0;
                //app统计的字数
                long appWords = 0;
                //app统计的时长
                long duration = 0;
                // Stored records for the day add Android, iOS and PC words into words, but only
                // Android and iOS into appWords; duration counts Android and iOS only.
                List<WriteRecord> dateWriteRecords = WriteRecordRepository.getInstance().findRecordsByYearDay(year, dayOfYear);
                for (WriteRecord dateWrite : dateWriteRecords) {
                    dayVo.isWrite = true;
                    if (allWords) {
                        words += (dateWrite.androidWords + dateWrite.iosWords + dateWrite.pcWords);
                        appWords += dateWrite.androidWords + dateWrite.iosWords;
                    } else {
                        words += (dateWrite.androidZhWords + dateWrite.iosZhWords + dateWrite.pcZhWords);
                        appWords += dateWrite.androidZhWords + dateWrite.iosZhWords;
                    }
                    duration += (dateWrite.androidDuration + dateWrite.iosDuration);
                }
                // Local segments count as Android writing, so they go into both totals; for
                // example, stored records of 1000 Android and 500 PC words plus 200 local words
                // give words 1700 and appWords 1200.
                WriteRecord todayWrite = writeRecordCache.get(year * 1000 + dayOfYear);
                if (todayWrite != null) {
                    // isWrite becomes true if either source has anything for the day, even a
                    // record with zero words.
                    dayVo.isWrite = true;
                    if (allWords) {
                        words += todayWrite.androidWords;
                        appWords += todayWrite.androidWords;
                    } else {
                        words += todayWrite.androidZhWords;
                        appWords += todayWrite.androidZhWords;
                    }
                    duration += todayWrite.androidDuration;
                }


                dayVo.words = words;
                dayVo.appWords = appWords;
                //转化时长
                int hour = DateTimeUtils.hoursOf(duration);
                int minute = DateTimeUtils.minutesOf(duration);
                // Hours are left out when zero: with hoursOf 1 and minutesOf 5 the text is 1时5分,
                // and with hoursOf 0 and minutesOf 40 it is 40分.
                StringBuilder builder = new StringBuilder();
                if (hour > 0) {
                    builder.append(hour).append("时");
                }
                builder.append(minute).append("分");
                dayVo.appDuration = builder.toString();
                return dayVo;
            }
        }.runIO(new BackgroundTask.TaskCallback<WriteDayVo>() {
            @Override
            public void success(WriteDayVo data) {
                if (isViewAttached()) {
                    view.showWriteDay(data, null);
                }
            }

            @Override
            public void fail(Throwable t) {
                if (isViewAttached()) {
                    view.showWriteDay(null, t.getMessage());
                }
            }
        });
    }

    /**
     * 日历一天的数据
     */
    private Calendar buildCalendarDay(boolean write, int year, int monthOfYear, int dayOfMonth, String schemeText) {
        // Scheme type 1 with its colour marks written days, and type 2 with another colour marks
        // unwritten ones; schemeText carries the run label chosen in loadCalendar.
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(monthOfYear);
        calendar.setDay(dayOfMonth);
        if (write) {
            calendar.addScheme(1, Color.parseColor("#EFF5FB"), schemeText);
        } else {
            calendar.addScheme(2, Color.parseColor("#FFDEDE"), schemeText);
        }
        return calendar;
    }

    /**
     * 今天的记录，主要就是和以前的日期不一样的风格
     */
    private Calendar buildTodayCalendar(boolean todayNext, int year, int monthOfYear, int dayOfMonth) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(monthOfYear);
        calendar.setDay(dayOfMonth);
        // Today keeps the written or unwritten scheme type from todayNext, but always uses the
        // TODAY label and its own colour.
        calendar.addScheme(todayNext ? 1 : 2, Color.parseColor("#2DBCFF"), "TODAY");
        return calendar;
    }
}
