/*
 * Builds per-book writing statistics: word-change and duration series over the last N days,
 * serialized to JSON and handed to the view. Stored per-day records from WriteRecordRepository are
 * added to an in-memory cache, dailyRecords, which aggregateRecords folds from the book's segments
 * into one record per calendar day. Both request methods remember their bookId and day count, and
 * restoreStats replays them, rebuilding the cache first, whenever a SignalEvent arrives on RxBus
 * after onLoadStart has subscribed. The heavy work runs in a BackgroundTask, and results reach the
 * view only while it is still attached.
 */
package com.weldalin.mzcz.mvp.view.write.book;

import io.reactivex.schedulers.Schedulers;
import android.util.SparseArray;

import common.helper.app.util.RxBus;

import com.sellarel.fdroid.mvp.FDActivity;
import com.weldalin.mzcz.event.SignalEvent;
import com.weldalin.mzcz.data.bean.po.WriteRecord;
import com.weldalin.mzcz.data.bean.po.WriteRecordSegment;
import com.weldalin.mzcz.data.bean.vo.StatBookDurationVo;
import com.weldalin.mzcz.data.bean.vo.StatBookWordsVo;
import com.weldalin.mzcz.backup.BookDao;
import com.weldalin.mzcz.backup.WriteRecordRepository;
import com.weldalin.mzcz.backup.WriteSegmentRepository;
import com.weldalin.mzcz.utils.DateTimeUtils;
import com.weldalin.mzcz.utils.DateUtils2;
import com.weldalin.mzcz.utils.JsonUtils;
import com.trello.rxlifecycle3.android.ActivityEvent;


import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.joda.time.DateTime;
import common.helper.async.task.BackgroundTask;

public class BookStatPresenterImpl extends BookStatContract.BookStatPresenter {
    /**
     * Segment totals for the current book, keyed by year*1000 + dayOfYear; null until the first
     * request or restore builds it.
     */
    private SparseArray<WriteRecord> dailyRecords;

    private String bookId;
    /**
     * Last requested window sizes; null means that series was never requested, so restoreStats
     * skips it.
     */
    private Integer wordsDays, durationDays;

    private void restoreStats() {
        // Rebuilds the cache whenever a book is known, so segments written since the last build
        // are counted before the series are requested again.
        if (bookId != null) {
            dailyRecords = aggregateRecords(bookId);
        }
        if (wordsDays != null) {
            requestBookWords(bookId, wordsDays);
        }
        if (durationDays != null) {
            requestBookDuration(bookId, durationDays);
        }
    }

    @Override
    public void onLoadStart() {
        // The view is cast to FDActivity, so this presenter needs an activity view; the
        // subscription ends when that activity is destroyed, and each event's work runs on the IO
        // scheduler.
        RxBus.addSubscription(RxBus.getDefault().toObservable(SignalEvent.class)
            .compose(((FDActivity) view).bindUntilEvent(ActivityEvent.DESTROY))
            .observeOn(Schedulers.io())
            .subscribe(event -> {
                if (isViewAttached()) {
                    restoreStats();
                }
            }));
    }

    /**
     * 汇总当前书的日数据
     */
    private SparseArray<WriteRecord> aggregateRecords(String bookId) {
        List<WriteRecordSegment> segments = WriteSegmentRepository.getInstance().findBookSegments(bookId);
        SparseArray<WriteRecord> dailyRecords = new SparseArray<>();
        for (WriteRecordSegment segment : segments) {
            DateTime dateTime = new DateTime(segment.createTime);
            // dayOfYear is at most 366, so multiplying the year by 1000 keeps keys from different
            // years apart: day 45 of year Y maps to Y*1000+45.
            final int key = dateTime.getYear() * 1000 + dateTime.getDayOfYear();
            WriteRecord dailyRecord = dailyRecords.get(key);
            // The first segment seen for a day supplies the record's bookId, day and timestamps;
            // later segments for that day only add to the four counters, so those fields follow
            // the order findBookSegments returns.
            if (dailyRecord == null) {
                dailyRecord = new WriteRecord();
                dailyRecord.bookId = segment.bookId;
                dailyRecord.androidWords = segment.words;
                dailyRecord.androidWordsDelete = segment.wordsDelete;
                dailyRecord.androidChange = segment.changeWords;
                dailyRecord.androidDuration = segment.duration;
                dailyRecord.day = segment.day;
                dailyRecord.year = dateTime.getYear();
                dailyRecord.dayOfYear = dateTime.getDayOfYear();
                dailyRecord.createTime = segment.createTime;
                dailyRecord.updateTime = dailyRecord.createTime;
                dailyRecords.put(dailyRecord.year * 1000 + dailyRecord.dayOfYear, dailyRecord);
            } else {
                dailyRecord.androidWords += segment.words;
                dailyRecord.androidWordsDelete += segment.wordsDelete;
                dailyRecord.androidChange += segment.changeWords;
                dailyRecord.androidDuration += segment.duration;
            }
        }
        return dailyRecords;
    }

    @Override
    public void requestBookWords(String bookId, int days) {
        // Stored before the task starts so a later SignalEvent can replay this exact request.
        this.bookId = bookId;
        this.wordsDays = days;
        new BackgroundTask<String>() {
            @Override
            public String task() {
                // 汇总当前书所有聚合数据
                if (dailyRecords == null) {
                    // Double-checked under a class-wide lock so concurrent word and duration tasks
                    // do not both aggregate the segments while the cache is still empty.
                    synchronized (BookStatPresenterImpl.class) {
                        if (dailyRecords == null) {
                            dailyRecords = aggregateRecords(bookId);
                        }
                    }
                }
                // 初始化返回值
                StatBookWordsVo vo = new StatBookWordsVo();
                // Whole-book total, independent of the day window.
                vo.totalWordsCount = BookDao.getInstance().sumWordsCount(bookId);
                vo.dateList = new ArrayList<>(days);
                vo.change = new ArrayList<>(days);
                Map<Integer, Integer> recordMap = new TreeMap<>();
                List<WriteRecord> records = WriteRecordRepository.getInstance().findBookRecords(bookId);
                for (WriteRecord record : records) {
                    int change = record.androidChange + record.iosChange + record.pcChange;
                    recordMap.put(record.day, change);
                }
                int count = dailyRecords.size();
                for (int i = 0; i < count; i++) {
                    WriteRecord dailyRecord = dailyRecords.valueAt(i);
                    Integer change = recordMap.get(dailyRecord.day);
                    if (change == null) {
                        change = 0;
                    }
                    change += dailyRecord.androidChange;
                    recordMap.put(dailyRecord.day, change);
                }
                // 直接查最多 days 天的数据
                DateTime dateTime = DateUtils2.startOfDay(DateTime.now());
                // Walks backwards from the start of today, one day per pass; each day's change is
                // the stored record's Android, iOS and PC change plus the cached segment change
                // under the same key.
                for (int i = 0; i < days; i++) {
                    final int year = dateTime.getYear();
                    final int dayOfYear = dateTime.getDayOfYear();
                    int change = 0;
                    WriteRecord record = WriteRecordRepository.getInstance().findRecordByYearDay(bookId, year, dayOfYear);
                    if (record != null) {
                        change += record.androidChange + record.iosChange + record.pcChange;
                    }
                    WriteRecord dailyRecord = dailyRecords.get(year * 1000 + dayOfYear);
                    if (dailyRecord != null) {
                        // 用户存在记录，增加这些字数
                        change += dailyRecord.androidChange;
                    }
                    // Keeps the largest single-day change seen in the window.
                    if (change > vo.dailyHighestWordsCountChange) {
                        vo.dailyHighestWordsCountChange = change;
                    }
                    // Inserting at index 0 leaves the lists oldest first: with days of 7, index 0
                    // holds six days ago and index 6 holds today.
                    vo.dateList.add(0, dateTime.getMillis());
                    vo.change.add(0, change);
                    dateTime = dateTime.minusDays(1);
                }
                // Today's value is therefore the last element; with days of 0 the list is empty
                // and get(-1) throws an IndexOutOfBoundsException.
                vo.todayWordsCountChange = vo.change.get(vo.change.size() - 1);
                return JsonUtils.getInstance().getGson().toJson(vo);
            }
        }.runIO(new BackgroundTask.TaskCallback<String>() {
            @Override
            public void success(String data) {
                // Results that arrive after the view has detached are dropped; success passes the
                // JSON together with the requested window.
                if (isViewAttached()) {
                    view.showBookWords(data, days, null);
                }
            }

            @Override
            public void fail(Throwable error) {
                if (isViewAttached()) {
                    // On failure the view gets null data, a window of 0 and the error message.
                    view.showBookWords(null, 0, error.getMessage());
                }
            }
        }, view);
    }

    @Override
    public void requestBookDuration(String bookId, int days) {
        this.bookId = bookId;
        this.durationDays = days;
        new BackgroundTask<String>() {
            @Override
            public String task() {
                // 汇总当前书所有聚合数据
                if (dailyRecords == null) {
                    synchronized (BookStatPresenterImpl.class) {
                        if (dailyRecords == null) {
                            dailyRecords = aggregateRecords(bookId);
                        }
                    }
                }
                // 初始化返回值
                StatBookDurationVo vo = new StatBookDurationVo();
                vo.dateList = new ArrayList<>(days);
                vo.app = new ArrayList<>(days);
                vo.pc = new ArrayList<>(days);
                // 直接查最多 days 天的数据
                DateTime dateTime = DateUtils2.startOfDay(DateTime.now());
                // Same backwards walk as the word series; app time sums Android and iOS durations,
                // PC time is kept apart, and both the stored record and the cached aggregate
                // contribute.
                for (int i = 0; i < days; i++) {
                    final int year = dateTime.getYear();
                    final int dayOfYear = dateTime.getDayOfYear();
                    final long todayMillis = dateTime.getMillis();
                    float appDur = 0, pcDur = 0;
                    WriteRecord record = WriteRecordRepository.getInstance().findRecordByYearDay(bookId, year, dayOfYear);
                    if (record != null) {
                        appDur += record.androidDuration + record.iosDuration;
                        pcDur += record.pcDuration;
                    }
                    WriteRecord dailyRecord = dailyRecords.get(year * 1000 + dayOfYear);
                    if (dailyRecord != null) {
                        // 用户存在记录，增加这些数据
                        appDur += dailyRecord.androidDuration + dailyRecord.iosDuration;
                        pcDur += dailyRecord.pcDuration;
                    }
                    vo.dateList.add(0, todayMillis);
                    // hoursFromSeconds converts each day's total; as before, the lists end with
                    // today.
                    vo.app.add(0, DateTimeUtils.hoursFromSeconds(appDur));
                    vo.pc.add(0, DateTimeUtils.hoursFromSeconds(pcDur));
                    dateTime = dateTime.minusDays(1);
                }
                // Lifetime totals come from repository sums over stored records only, not from the
                // segment cache.
                int appCodeWordsDur = WriteRecordRepository.getInstance().sumMobileDuration(bookId);
                int pcCodeWordsDur = WriteRecordRepository.getInstance().sumPcDuration(bookId);

                vo.totalCodeWordsTime = DateTimeUtils.hoursFromSeconds(appCodeWordsDur + pcCodeWordsDur);
                vo.appCodeWordsTime = DateTimeUtils.hoursFromSeconds(appCodeWordsDur);
                // Today's app hours are the last element, so a days value of 0 throws here as
                // well.
                vo.appTodayCodeWordsTime = vo.app.get(vo.app.size() - 1);
                return JsonUtils.getInstance().getGson().toJson(vo);
            }
        }.runIO(new BackgroundTask.TaskCallback<String>() {
            @Override
            public void success(String data) {
                if (isViewAttached()) {
                    view.showBookDuration(data, days, null);
                }
            }

            @Override
            public void fail(Throwable error) {
                if (isViewAttached()) {
                    view.showBookDuration(null, 0, error.getMessage());
                }
            }
        }, view);
    }
}
