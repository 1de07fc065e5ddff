/*
 * Computes writing statistics for display: overall totals, daily averages and the busiest day for
 * words and for writing time, plus per-day series for a chosen number of recent days. Each figure
 * merges WriteRecordRepository data with dayRecords, an in-memory map that buildDayRecords builds
 * from the stored segments. The rebuild and every computation hold the same lock, so a computation
 * never reads a half-built map. onLoadStart builds the map and subscribes to SignalEvent, and each
 * event runs reloadAllData, which rebuilds the map and reruns all four computations. Results reach
 * the view as Gson JSON, or as an error message.
 */
package com.weldalin.mzcz.backup.filebackup;

import io.reactivex.schedulers.Schedulers;
import android.util.SparseArray;
import android.util.SparseLongArray;

import common.helper.async.task.BackgroundTask;
import common.helper.app.util.RxBus;

import com.sellarel.fdroid.mvp.LifecycleView;
import com.weldalin.mzcz.backup.WriteRecordRepository;
import com.weldalin.mzcz.backup.WriteSegmentRepository;
import com.weldalin.mzcz.data.bean.po.WriteRecord;
import com.weldalin.mzcz.data.bean.po.WriteRecordSegment;
import com.weldalin.mzcz.data.bean.vo.StatDailyDurationVo;
import com.weldalin.mzcz.data.bean.vo.StatDailyWriteWordsVo;
import com.weldalin.mzcz.data.bean.vo.StatDurationVo;
import com.weldalin.mzcz.data.bean.vo.StatWordsVo;
import com.weldalin.mzcz.event.SignalEvent;
import com.weldalin.mzcz.mvp.model.biz.SetupRepository;
import com.weldalin.mzcz.utils.DateTimeUtils;
import com.weldalin.mzcz.utils.DateUtils2;
import com.weldalin.mzcz.utils.JsonUtils;
import com.trello.rxlifecycle3.android.FragmentEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.joda.time.DateTime;

/** 写作统计 */
public class WriteStatPresenter extends BookOptionContract.BookOptionBasePresenter {
    /**
     * Held by buildDayRecords and by the task of every load method, so the map is never read while
     * it is being cleared and refilled. It does not order them: a load that takes the lock before
     * a pending rebuild sees the previous contents.
     */
    private Lock lock = new ReentrantLock();
    /** 写作片段按日（year * 1000 + dayOfYear）和书籍汇总的记录 */
    private SparseArray<List<WriteRecord>> dayRecords = new SparseArray<>();

    /**
     * These are the last day counts picked for the word and duration charts. reloadAllData reruns
     * both charts with these values.
     */
    private int wordDays;
    private int durationDays;

    /**
     * Rebuilds dayRecords from every segment in WriteSegmentRepository. Segments are grouped under
     * year * 1000 + dayOfYear taken from createTime, and because dayOfYear is at most 366 each
     * calendar day gets its own key; for example, day 45 of year y is y * 1000 + 45. Within a day,
     * segments of the same book fold into one WriteRecord whose Android counters are sums, while
     * iOS and PC fields stay 0. As a result, only app figures can come from this map.
     */
    private void buildDayRecords() {
        lock.lock();
        try {
            List<WriteRecordSegment> summaries = WriteSegmentRepository.getInstance().findAllSegments();
            // The map is cleared in place rather than replaced, and the lists from the earlier
            // build are dropped with it.
            if (dayRecords == null) {
                dayRecords = new SparseArray<>();
            } else {
                dayRecords.clear();
            }
            for (WriteRecordSegment summary : summaries) {
                DateTime dateTime = new DateTime(summary.createTime);
                int flag = dateTime.getYear() * 1000 + dateTime.getDayOfYear();

                // Looks up this book's record for the day by a linear scan over the day's list,
                // which holds at most one record per bookId.
                List<WriteRecord> records = dayRecords.get(flag);
                if (records == null) {
                    records = new ArrayList<>();
                    dayRecords.put(flag, records);
                }
                WriteRecord record = null;
                for (WriteRecord rd : records) {
                    if (rd.bookId.equals(summary.bookId)) {
                        record = rd;
                        break;
                    }
                }
                // The first segment of a book on a day seeds the record. Its createTime becomes
                // both createTime and updateTime, and later segments change neither of these nor
                // day.
                if (record == null) {
                    record = new WriteRecord();
                    record.bookId = summary.bookId;
                    record.androidWords = summary.words;
                    record.androidZhWords = summary.zhWords;
                    record.iosWords = 0;
                    record.pcWords = 0;
                    record.androidWordsDelete = summary.wordsDelete;
                    record.androidZhWordsDelete = summary.zhWordsDelete;
                    record.iosWordsDelete = 0;
                    record.pcWordsDelete = 0;
                    record.androidDuration = summary.duration;
                    record.iosDuration = 0;
                    record.pcDuration = 0;
                    record.androidChange = summary.changeWords;
                    record.iosChange = 0;
                    record.pcChange = 0;
                    // day is copied from the segment, while year and dayOfYear come from
                    // createTime. The total methods group by day, but the daily series look
                    // records up by year and dayOfYear.
                    record.day = summary.day;
                    record.year = dateTime.getYear();
                    record.dayOfYear = dateTime.getDayOfYear();
                    record.createTime = summary.createTime;
                    record.updateTime = summary.createTime;
                    records.add(record);
                } else {
                    record.androidWords += summary.words;
                    record.androidWordsDelete += summary.wordsDelete;

                    record.androidZhWords += summary.zhWords;
                    record.androidZhWordsDelete += summary.zhWordsDelete;

                    record.androidDuration += summary.duration;

                    record.androidChange += summary.changeWords;
                }
            }
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void loadCodeWordsTimeData() {
        // Computes the duration statistics and reports them through showCodeWordsTimeData. Values are
        // summed in seconds and sent as hours.
        new BackgroundTask<String>() {
            @Override
            public String task() {
                lock.lock();
                try {
                    // Totals come from two sources: the repository summaries, which carry all
                    // three platforms, and dayRecords, which holds Android values only.
                    StatDurationVo vo = new StatDurationVo();
                    SparseArray<Float> dayDurations = new SparseArray<>();
                    for (WriteRecord r : WriteRecordRepository.getInstance().findSummaries()) {
                        float appDuration = r.androidDuration + r.iosDuration;
                        vo.appCodeWordsTime += appDuration;
                        vo.pcCodeWordsTime += r.pcDuration;

                        // -1 marks a day that has not been seen yet, because get returns the given
                        // default for an absent key. Days are keyed by r.day here, not by the
                        // dayRecords key.
                        float dd = dayDurations.get(r.day, -1f);
                        if (dd == -1) {
                            dayDurations.put(r.day, appDuration);
                        } else {
                            dayDurations.put(r.day, dd + appDuration);
                        }
                    }

                    int size1 = dayRecords.size();
                    for (int i = 0; i < size1; i++) {
                        for (WriteRecord r : dayRecords.valueAt(i)) {
                            float appDuration = r.androidDuration + r.iosDuration;
                            vo.appCodeWordsTime += appDuration;
                            vo.pcCodeWordsTime += r.pcDuration;

                            float dd = dayDurations.get(r.day, -1f);
                            if (dd == -1) {
                                dayDurations.put(r.day, appDuration);
                            } else {
                                dayDurations.put(r.day, dd + appDuration);
                            }
                        }
                    }

                    // The average divides the app total by the number of distinct days that have
                    // records, not by calendar days: 5400 s over two recorded days gives 2700 s.
                    // When there are no days at all, the average is set to 0 instead of dividing
                    // by zero.
                    if (dayDurations.size() == 0) {
                        vo.appDailyAverageCodeWordsTime = 0;
                    } else {
                        vo.appDailyAverageCodeWordsTime = vo.appCodeWordsTime / dayDurations.size();
                    }

                    int size2 = dayDurations.size();
                    // The busiest day is the largest app duration, compared in seconds. PC time
                    // takes no part in the daily figures.
                    for (int i = 0; i < size2; i++) {
                        float dd = dayDurations.valueAt(i);
                        if (dd > vo.appMostDailyCodeWordsTime) {
                            vo.appMostDailyCodeWordsTime = dd;
                        }
                    }

                    // Conversion to hours happens once, after the sums, the average and the
                    // maximum have all been taken in seconds.
                    vo.appCodeWordsTime = DateTimeUtils.hoursFromSeconds(vo.appCodeWordsTime);
                    vo.pcCodeWordsTime = DateTimeUtils.hoursFromSeconds(vo.pcCodeWordsTime);
                    vo.appDailyAverageCodeWordsTime = DateTimeUtils.hoursFromSeconds(vo.appDailyAverageCodeWordsTime);
                    vo.appMostDailyCodeWordsTime = DateTimeUtils.hoursFromSeconds(vo.appMostDailyCodeWordsTime);

                    return JsonUtils.getInstance().getGson().toJson(vo);
                } finally {
                    lock.unlock();
                }
            }
        }.runIO(new BackgroundTask.TaskCallback<String>() {
            @Override
            public void success(String json) {
                // The view may be detached by the time the task ends, so each callback checks
                // isViewAttached before calling it.
                if (isViewAttached()) {
                    view.showCodeWordsTimeData(json, null);
                }
            }

            @Override
            public void fail(Throwable e) {
                if (isViewAttached()) {
                    view.showCodeWordsTimeData(null, e.getMessage());
                }
            }
        });
    }

    @Override
    public void loadWordsCountData() {
        // Computes the word statistics and reports them through showWordsCountData.
        new BackgroundTask<String>() {
            @Override
            public String task() {
                lock.lock();
                try {
                    // The setting picks the counters used: all-character counts when it equals
                    // All_Type_Character, otherwise the Zh counts. The flag named android holds
                    // only this choice, and it also selects the iOS and PC fields.
                    boolean android = SetupRepository.loadAppSetup().writeStatisticsType.equals("All_Type_Character");
                    StatWordsVo vo = new StatWordsVo();
                    SparseLongArray dayWords = new SparseLongArray();
                    for (WriteRecord r : WriteRecordRepository.getInstance().findSummaries()) {
                        long appWords = (android ? r.androidWords : r.androidZhWords) + (android ? r.iosWords : r.iosZhWords);
                        vo.appWordsCount += appWords;
                        vo.pcWordsCount += (android ? r.pcWords : r.pcZhWords);

                        // get returns 0 for an absent day, so indexOfKey is what tells a new day
                        // apart from an existing one.
                        long dw = dayWords.get(r.day, 0);
                        if (dayWords.indexOfKey(r.day) < 0) {
                            dayWords.put(r.day, appWords);
                        } else {
                            dayWords.put(r.day, dw + appWords);
                        }
                    }

                    int size1 = dayRecords.size();
                    for (int i = 0; i < size1; i++) {
                        for (WriteRecord r : dayRecords.valueAt(i)) {
                            // dayRecords carries only Android counts, so nothing from iOS or PC is
                            // added here and PC totals come from the summaries alone.
                            long appWords = android ? r.androidWords : r.androidZhWords;
                            vo.appWordsCount += appWords;

                            long dw = dayWords.get(r.day, 0);
                            if (dayWords.indexOfKey(r.day) < 0) {
                                dayWords.put(r.day, appWords);
                            } else {
                                dayWords.put(r.day, dw + appWords);
                            }
                        }
                    }

                    // Like the duration average, this divides by the number of distinct days with
                    // records and falls back to 0 when there are none.
                    if (dayWords.size() == 0) {
                        vo.appDailyAverageWordsCount = 0;
                    } else {
                        vo.appDailyAverageWordsCount = vo.appWordsCount / dayWords.size();
                    }

                    int size2 = dayWords.size();
                    for (int i = 0; i < size2; i++) {
                        // A negative day total counts as 0 in this comparison.
                        long dw = Math.max(0, dayWords.valueAt(i));
                        if (dw > vo.appMostDailyWordsCount) {
                            vo.appMostDailyWordsCount = dw;
                        }
                    }

                    return JsonUtils.getInstance().getGson().toJson(vo);
                } finally {
                    lock.unlock();
                }
            }
        }.runIO(new BackgroundTask.TaskCallback<String>() {
            @Override
            public void success(String json) {
                if (isViewAttached()) {
                    view.showWordsCountData(json, null);
                }
            }

            @Override
            public void fail(Throwable e) {
                if (isViewAttached()) {
                    view.showWordsCountData(null, e.getMessage());
                }
            }
        });
    }

    @Override
    public void reloadAllData() {
        // A new thread runs buildDayRecords to completion before any of the load methods is
        // called, so their tasks find the rebuilt map once they get the lock. wordDays and
        // durationDays stay 0 until the view has requested a series, and 0 gives empty series.
        new Thread() {
            @Override
            public void run() {
                buildDayRecords();
                loadDailyWordsCountData(wordDays);
                loadWordsCountData();
                loadDailyCodeWordsTimeData(durationDays);
                loadCodeWordsTimeData();
            }
        }.start();
    }

    @Override
    public void loadDailyCodeWordsTimeData(int days) {
        // Remembered so reloadAllData can redraw the same range.
        durationDays = days;
        new BackgroundTask<String>() {
            @Override
            public String task() {
                lock.lock();
                try {
                    // Builds one entry per day for the last days days, today included. days is
                    // also the list capacity, so 0 gives empty lists and a negative value makes
                    // ArrayList throw, which reaches the view as an error.
                    StatDailyDurationVo vo = new StatDailyDurationVo();
                    vo.dateList = new ArrayList<>(days);
                    vo.app = new ArrayList<>(days);
                    vo.pc = new ArrayList<>(days);

                    // Walks back one day at a time from the start of today. Each day adds
                    // findRecordsByYearDay results to the dayRecords list stored under the same
                    // year * 1000 + dayOfYear key.
                    DateTime startOfDay = DateUtils2.startOfDay(DateTime.now());
                    for (int i = 0; i < days; i++) {
                        DateTime dt = startOfDay;
                        int year = dt.getYear();
                        int dayOfYear = dt.getDayOfYear();

                        float appDuration = 0;
                        float pcDuration = 0;
                        for (WriteRecord r : WriteRecordRepository.getInstance().findRecordsByYearDay(year, dayOfYear)) {
                            appDuration += r.androidDuration + r.iosDuration;
                            pcDuration += r.pcDuration;
                        }
                        List<WriteRecord> records = dayRecords.get(year * 1000 + dayOfYear);
                        if (records != null) {
                            for (WriteRecord r : records) {
                                appDuration += r.androidDuration + r.iosDuration;
                                pcDuration += r.pcDuration;
                            }
                        }

                        // Inserting at index 0 while walking backwards leaves the lists oldest
                        // first: with days 3 the order is two days ago, yesterday, today. dateList
                        // holds each day's start in millis, aligned with app and pc.
                        vo.dateList.add(0, dt.getMillis());

                        // Each day is converted to hours on its own, after its seconds are summed.
                        vo.app.add(0, DateTimeUtils.hoursFromSeconds(appDuration));
                        vo.pc.add(0, DateTimeUtils.hoursFromSeconds(pcDuration));

                        startOfDay = startOfDay.minusDays(1);
                    }

                    return JsonUtils.getInstance().getGson().toJson(vo);
                } finally {
                    lock.unlock();
                }
            }
        }.runIO(new BackgroundTask.TaskCallback<String>() {
            @Override
            public void success(String json) {
                if (isViewAttached()) {
                    // days is echoed back so the view knows the range it asked for; on failure it
                    // gets 0 instead.
                    view.showDailyCodeWordsTimeData(json, days, null);
                }
            }

            @Override
            public void fail(Throwable e) {
                if (isViewAttached()) {
                    view.showDailyCodeWordsTimeData(null, 0, e.getMessage());
                }
            }
        });
    }

    @Override
    public void loadDailyWordsCountData(int days) {
        // Remembered so that reloadAllData can redraw the same range, just as durationDays is.
        wordDays = days;
        new BackgroundTask<String>() {
            @Override
            public String task() {
                lock.lock();
                try {
                    // Same setting rule as loadWordsCountData.
                    boolean android = SetupRepository.loadAppSetup().writeStatisticsType.equals("All_Type_Character");
                    // Uses the same backwards day walk and oldest-first ordering as
                    // loadDailyCodeWordsTimeData, with word counts in place of durations.
                    StatDailyWriteWordsVo vo = new StatDailyWriteWordsVo();
                    vo.dateList = new ArrayList<>(days);
                    vo.app = new ArrayList<>(days);
                    vo.pc = new ArrayList<>(days);

                    DateTime startOfDay = DateUtils2.startOfDay(DateTime.now());
                    for (int i = 0; i < days; i++) {
                        DateTime dt = startOfDay;
                        int year = dt.getYear();
                        int dayOfYear = dt.getDayOfYear();

                        long appWords = 0;
                        long pcWords = 0;
                        for (WriteRecord r : WriteRecordRepository.getInstance().findRecordsByYearDay(year, dayOfYear)) {
                            // Repository records add Android plus iOS words to app and their PC
                            // words to pc. The dayRecords list adds only its Android count, so pc
                            // comes from the repository alone.
                            appWords += android ? r.androidWords + r.iosWords : r.androidZhWords + r.iosZhWords;
                            pcWords += android ? r.pcWords : r.pcZhWords;
                        }
                        List<WriteRecord> records = dayRecords.get(year * 1000 + dayOfYear);
                        if (records != null) {
                            for (WriteRecord r : records) {
                                appWords += android ? r.androidWords : r.androidZhWords;
                            }
                        }

                        vo.dateList.add(0, dt.getMillis());
                        vo.app.add(0, appWords);
                        vo.pc.add(0, pcWords);

                        startOfDay = startOfDay.minusDays(1);
                    }

                    return JsonUtils.getInstance().getGson().toJson(vo);
                } finally {
                    lock.unlock();
                }
            }
        }.runIO(new BackgroundTask.TaskCallback<String>() {
            @Override
            public void success(String json) {
                if (isViewAttached()) {
                    view.showDailyWordsCountData(json, days, null);
                }
            }

            @Override
            public void fail(Throwable e) {
                if (isViewAttached()) {
                    view.showDailyWordsCountData(null, 0, e.getMessage());
                }
            }
        });
    }

    @Override
    public void onLoadStart() {
        // The initial build runs on its own thread. A load whose task takes the lock first reads
        // the map as it was before, which is empty on a fresh presenter.
        new Thread() {
            @Override
            public void run() {
                buildDayRecords();
            }
        }.start();
        // Each SignalEvent reruns everything through reloadAllData. The subscription lasts until
        // the fragment's DESTROY event and is observed on the io scheduler. view must implement
        // LifecycleView, or the cast throws.
        RxBus.addSubscription(RxBus.getDefault().toObservable(SignalEvent.class)
                .compose(((LifecycleView) view).bindUntilEvent(FragmentEvent.DESTROY))
                .observeOn(Schedulers.io())
                .subscribe((io.reactivex.functions.Consumer<SignalEvent>) event -> {
            if (isViewAttached()) {
                reloadAllData();
            }
        }));
    }
}
