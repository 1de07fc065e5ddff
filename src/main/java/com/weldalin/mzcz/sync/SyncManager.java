/*
 * Process-wide singleton that runs cloud sync for VIP users on a three-thread pool. startSync
 * submits three root tasks. Each task reports back by name through onComplete, which chains the
 * dependent tasks (book groups, then books, then volumes with chapters, setting groups with
 * settings, and outlines) unless the sync was cancelled or a bookId was reported. onTaskDone adds
 * weighted counts until they total 5, which ends the run: it posts ProgressEvents over RxBus and
 * records the finish time on the shared WriteSetup. isSyncDue uses that finish time for a
 * 30-minute interval, and cancelSync shuts the pool down and stops the tasks.
 */
package com.weldalin.mzcz.sync;

import common.helper.app.util.Logger;
import common.helper.app.util.RxBus;

import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.backup.BackupManager;
import com.weldalin.mzcz.backup.BookChapterDao;
import com.weldalin.mzcz.backup.BookChapterHistoryRepository;
import com.weldalin.mzcz.backup.BookDao;
import com.weldalin.mzcz.backup.BookGroupDao;
import com.weldalin.mzcz.backup.BookOutlineDao;
import com.weldalin.mzcz.backup.BookSettingDao;
import com.weldalin.mzcz.backup.BookSettingGroupDao;
import com.weldalin.mzcz.backup.BookVolumeCache;
import com.weldalin.mzcz.backup.DtoConverter;
import com.weldalin.mzcz.backup.InspirationCache;
import com.weldalin.mzcz.backup.WriteSegmentRepository;
import com.weldalin.mzcz.backup.WriteSetupRepository;
import com.weldalin.mzcz.sync2.BookGroupSyncThread;
import com.weldalin.mzcz.sync2.BookSyncThread;
import com.weldalin.mzcz.sync2.ChapterSyncThread;
import com.weldalin.mzcz.sync2.InspirationSyncThread;
import com.weldalin.mzcz.sync2.OutlineSyncThread;
import com.weldalin.mzcz.sync2.SettingGroupSyncThread;
import com.weldalin.mzcz.sync2.SettingSyncThread;
import com.weldalin.mzcz.sync2.SyncThread;
import com.weldalin.mzcz.sync2.VolumeSyncThread;
import com.weldalin.mzcz.sync2.WriteRecordSyncTask;
import com.weldalin.mzcz.sync2.WriteRecordUpdateTask;
import com.weldalin.mzcz.data.bean.dto.BookChapterHistoryDto;
import com.weldalin.mzcz.data.bean.dto.SimpleList;
import com.weldalin.mzcz.data.bean.po.Article;
import com.weldalin.mzcz.data.bean.po.Book;
import com.weldalin.mzcz.data.bean.po.BookChapter;
import com.weldalin.mzcz.data.bean.po.BookChapterHistory;
import com.weldalin.mzcz.data.bean.po.BookGroup;
import com.weldalin.mzcz.data.bean.po.BookOutline;
import com.weldalin.mzcz.data.bean.po.BookSetting;
import com.weldalin.mzcz.data.bean.po.BookSettingGroup;
import com.weldalin.mzcz.data.bean.po.BookVolume;
import com.weldalin.mzcz.data.bean.po.Inspiration;
import com.weldalin.mzcz.data.bean.po.SelfInfo;
import com.weldalin.mzcz.data.bean.po.WriteRecord;
import com.weldalin.mzcz.data.bean.po.WriteRecordSegment;
import com.weldalin.mzcz.data.bean.po.WriteSetup;
import com.weldalin.mzcz.event.EventPoster;
import com.weldalin.mzcz.event.ProgressEvent;
import com.weldalin.mzcz.mvp.model.api.ApiService;
import com.weldalin.mzcz.mvp.model.api.NetworkUtils;
import com.weldalin.mzcz.storage.MMKVHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.litepal.LitePal;

/**
 * <p>
 * 同步调度器：提交各同步任务并汇总结果。
 * </p>
 */
public class SyncManager implements SyncThread.SyncListener {
    private static class SingletonHolder {
        private static final SyncManager INSTANCE = new SyncManager();
    }

    public static SyncManager getInstance() {
        return SyncManager.SingletonHolder.INSTANCE;
    }

    /**
     * Loaded lazily in getSetup. It is volatile so that the double-checked read outside the lock
     * sees a fully set value.
     */
    private volatile WriteSetup setup;

    public static final int MAX_ITEMS = 50;
    /**
     * Number of chapter history rows sent per upload request in uploadPendingHistory.
     */
    public static final int BATCH_SIZE = 20;

    /**
     * Volatile because isSyncing and notifyProgress read it without the lock. It blocks a second
     * startSync while a run is active.
     */
    private volatile boolean syncing;
    private ExecutorService executor;
    private boolean manual;
    private boolean cancelled;
    /**
     * First non-null bookId reported in this run. It decides whether the run ends with event 2 or
     * event 3.
     */
    private String currentBookId;
    /**
     * Weighted sum of finished branches. 5 means every branch of the task tree has been accounted
     * for.
     */
    private int finishedTasks;
    /**
     * Tasks submitted and not yet reported. cancelSync asks each one to stop.
     */
    private List<SyncThread> tasks;

    private SyncManager() {}

    public synchronized void startSync(boolean manual) {
        // Silently ignored while a run is active or when the user is not VIP.
        if (syncing) return;
        if (!SessionManager.getSelf().isVip()) return;

        this.manual = manual;
        currentBookId = null;
        cancelled = false;
        finishedTasks = 0;

        ensureExecutor();
        submitTask(new BookGroupSyncThread(this));
        submitTask(new InspirationSyncThread(this));
        submitTask(new WriteRecordSyncTask(this));
        // syncing is set after the submissions. Because onComplete is synchronized too, no task
        // can report back before this method releases the lock.
        markSyncStart();
    }

    public synchronized void startFullSync() {
        // Submits only the write-record update task, without markSyncStart, so syncing stays
        // false. The task is given no listener and never reports through onComplete.
        if (syncing) return;

        ensureExecutor();
        submitTask(new WriteRecordUpdateTask());
    }

    public synchronized void cancelSync() {
        if (syncing) {
            // Clearing the finish time makes isSyncDue true again, so the next automatic check
            // will start a new sync.
            syncing = false;
            cancelled = true;
            getSetup().setSyncFinishTime(null);
        }

        if (executor != null && !executor.isShutdown()) {
            // shutdownNow interrupts the running tasks. ensureExecutor builds a fresh pool on the
            // next start.
            executor.shutdownNow();
        }
        if (tasks != null) {
            Iterator<SyncThread> iterator = tasks.iterator();
            while (iterator.hasNext()) {
                iterator.next().requestStop();
                iterator.remove();
            }
        }
    }

    private void markSyncStart() {
        syncing = true;
        RxBus.getDefault().post(new ProgressEvent(1, manual));
    }

    private void markSyncEnd() {
        // Stage 4 is posted before syncing is cleared. The first successful end also triggers a
        // one-time backup.
        RxBus.getDefault().post(new ProgressEvent(4, manual));
        syncing = false;
        ensureBackup();
    }

    public void triggerAutoSync() {
        // Only posts a toggle event. It does not call startSync itself.
        if (SessionManager.getSelf().isVip() && isSyncDue()) {
            EventPoster.toggleSync();
        }
    }

    /**
     * 未同步过或距上次同步完成已满 30 分钟
     */
    public boolean isSyncDue() {
        Long lastExecuteTimeMs = getSetup().getSyncFinishTime();
        // Example: a finish 20 minutes ago gives 1200000 ms, which is less than 1800000, so it
        // returns false.
        return lastExecuteTimeMs == null || System.currentTimeMillis() - lastExecuteTimeMs >= 30 * 60 * 1000;
    }

    // region Table.SelfInfo

    private void ensureBackup() {
        // The marker key makes backupAsync run only while the key is absent, that is once until it
        // is removed.
        if (!MMKVHelper.contains("sync_backup")) {
            MMKVHelper.put("sync_backup", true);
            BackupManager.getInstance().backupAsync();
        }
    }

    /**
     * 删除非当前账户的本地数据
     */
    public void deleteOrphanData() {
        // Every profile row with a non-empty uuid is checked. All tables below are cleared for
        // each uuid other than the signed-in one.
        List<SelfInfo> expired = LitePal.where("uuid != ?", "").find(SelfInfo.class);
        for (SelfInfo info : expired) {
            if (SessionManager.getSelf().uuid.equals(info.uuid)) {
                continue;
            }

            LitePal.deleteAll(SelfInfo.class, "uuid = ?", info.uuid);
            LitePal.deleteAll(WriteSetup.class, "userId = ?", info.uuid);
            LitePal.deleteAll(BookGroup.class, "userId = ?", info.uuid);
            LitePal.deleteAll(Book.class, "userId = ?", info.uuid);
            LitePal.deleteAll(BookVolume.class, "userId = ?", info.uuid);
            LitePal.deleteAll(BookChapter.class, "userId = ?", info.uuid);
            LitePal.deleteAll(BookChapterHistory.class, "userId = ?", info.uuid);
            LitePal.deleteAll(BookSettingGroup.class, "userId = ?", info.uuid);
            LitePal.deleteAll(BookSetting.class, "userId = ?", info.uuid);
            LitePal.deleteAll(BookOutline.class, "userId = ?", info.uuid);
            LitePal.deleteAll(Inspiration.class, "userId = ?", info.uuid);
            LitePal.deleteAll(WriteRecord.class, "userId = ?", info.uuid);
            LitePal.deleteAll(WriteRecordSegment.class, "userId = ?", info.uuid);
            LitePal.deleteAll(Article.class, "userId = ?", info.uuid);
        }
    }

    // endregion Table.SelfInfo

    public void notifyProgress() {
        if (syncing) {
            // Posts stage 1 again, only while a run is active, so listeners can refresh the
            // progress display.
            RxBus.getDefault().post(new ProgressEvent(1, manual));
        }
    }

    public WriteSetup getSetup() {
        if (setup == null) {
            synchronized (this) {
                if (setup == null) {
                    // A missing stored setup falls back to WriteSetup.getDefault(). The fallback
                    // is cached here but not saved.
                    setup = WriteSetupRepository.getInstance().findSetup();
                    if (setup == null) {
                        setup = WriteSetup.getDefault();
                    }
                }
            }
        }
        return setup;
    }

    public boolean isManual() {
        return manual;
    }

    public boolean isSyncing() {
        return syncing;
    }

    public synchronized void uploadPendingHistory() {
        try {
            // Any exception, including one from the network check or an upload, ends the loop and
            // is only printed. A batch is marked synced only after its upload returns, so a failed
            // batch is sent again on the next call.
            NetworkUtils.checkNetwork();

            // 分批上传本地章节历史，上传后标记为已同步
            while (BookChapterHistoryRepository.getInstance().hasUnsynced()) {
                List<BookChapterHistory> packet = BookChapterHistoryRepository.getInstance().findUnsynced(BATCH_SIZE);
                SimpleList<BookChapterHistoryDto> dtoList = new SimpleList<>(DtoConverter.toChapterHistoryDtos(packet));
                ApiService.getInstance().uploadChapterHistory(dtoList);
                BookChapterHistoryRepository.getInstance().markAllSynced(packet);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void ensureExecutor() {
        // Recreated after cancelSync has shut the pool down. The tasks list is created once and
        // reused.
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newFixedThreadPool(3);
        }
        if (tasks == null) {
            tasks = new ArrayList<>(9);
        }
    }

    private void submitTask(SyncThread thread) {
        // The task is listed before it is submitted, so it is already present when its onComplete
        // tries to remove it.
        tasks.add(thread);
        executor.submit(thread);
    }

    @Override
    public synchronized void onComplete(String name, String bookId) {
        // Each branch either submits the next level or counts its share at once. A non-null bookId
        // or a cancelled run halts the chain. A halted bookGroup or book adds 3, covering the
        // volume, setting and outline branches. A halted volume or settingGroup adds 1, covering
        // chapters or settings.
        switch (name) {
            case "bookGroup":
                if (cancelled || bookId != null) {
                    onTaskDone(3, bookId);
                } else {
                    submitTask(new BookSyncThread(this));
                }
                break;
            case "book":
                if (cancelled || bookId != null) {
                    onTaskDone(3, bookId);
                } else {
                    submitTask(new VolumeSyncThread(this));
                    submitTask(new SettingGroupSyncThread(this));
                    submitTask(new OutlineSyncThread(this));
                }
                break;
            case "volume":
                if (cancelled || bookId != null) {
                    onTaskDone(1, bookId);
                } else {
                    submitTask(new ChapterSyncThread(this));
                }
                break;
            case "chapter":
                onTaskDone(1, bookId);
                break;
            case "settingGroup":
                if (cancelled || bookId != null) {
                    onTaskDone(1, bookId);
                } else {
                    submitTask(new SettingSyncThread(this));
                }
                break;
            case "setting":
                onTaskDone(1, bookId);
                break;
            case "outline":
                onTaskDone(1, bookId);
                break;
            case "inspiration":
                onTaskDone(1, bookId);
                break;
            case "writeRecord":
                onTaskDone(1, bookId);
                break;
            default:
                break;
        }
        // 移除已完成的任务
        for (int i = 0, size = tasks.size(); i < size; i++) {
            if (tasks.get(i).getSyncName().equals(name)) {
                tasks.remove(i);
                break;
            }
        }
    }

    private void onTaskDone(int stage, String bookId) {
        // Example of a full run: chapter 1, setting 1, outline 1, inspiration 1 and writeRecord 1
        // make 5. If bookGroup halts, its 3 plus inspiration and writeRecord also make 5.
        finishedTasks += stage;
        if (currentBookId == null && bookId != null) {
            currentBookId = bookId;
        }

        // 完成数累计到 5 时同步结束
        if (finishedTasks == 5) {
            // Without a bookId the run ends with event 2 and records the finish time, unless
            // cancelled. With a bookId the finish time is cleared and event 3 carries that id,
            // unless cancelled.
            if (currentBookId == null) {
                if (!cancelled) {
                    getSetup().setSyncFinishTime(System.currentTimeMillis());
                }
                RxBus.getDefault().post(new ProgressEvent(2, manual));
            } else {
                getSetup().setSyncFinishTime(null);
                if (!cancelled) {
                    RxBus.getDefault().post(new ProgressEvent(3, currentBookId, manual));
                } else {
                    Logger.log("zhangsan", "同步取消 " + "time:" +System.currentTimeMillis());
                }
            }
            markSyncEnd();
            Logger.log("zhangsan", "同步结束 " + "time:" +System.currentTimeMillis());
        }
    }

    public synchronized void reset() {
        // Dropping the cached setup makes the next getSetup reload it from storage.
        setup = null;

        EventPoster.postReload();
        EventPoster.postSyncState(false);
    }

    /**
     * 本地均无待同步数据时返回 true
     */
    public boolean canStartSync() {
        // Each local store is checked in turn, and the first one with pending changes returns
        // false.
        if (BookGroupDao.getInstance().hasModified()) return false;
        if (BookDao.getInstance().hasModified()) return false;
        if (BookVolumeCache.getInstance().hasModifiedVolumes()) return false;
        if (BookChapterDao.getInstance().hasModified()) return false;
        if (BookSettingGroupDao.getInstance().hasUnsynced()) return false;
        if (BookSettingDao.getInstance().hasUnsynced()) return false;
        if (BookOutlineDao.getInstance().hasModified()) return false;
        if (InspirationCache.getInstance().hasModifiedInspirations()) return false;
        if (WriteSegmentRepository.getInstance().hasPendingSegments()) return false;
        return true;
    }
}
