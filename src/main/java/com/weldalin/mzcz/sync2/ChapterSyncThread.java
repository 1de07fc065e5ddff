/*
 * Synchronizes chapters, pushing 20 at a time. With no saved chapter time it pages the server list
 * in. Otherwise it first pushes the modified chapters under one batch id with the page count
 * falling, and only then pulls server changes between the saved time and the pullTime of the last
 * push response. The time is stored as the decimal string of pullTime and read back with
 * Long.parseLong on the next run.
 */
package com.weldalin.mzcz.sync2;

import com.weldalin.mzcz.backup.BookChapterDao;
import com.weldalin.mzcz.backup.DtoConverter;
import com.weldalin.mzcz.sync.SyncManager;
import com.weldalin.mzcz.data.bean.dto.BookChapterDto;
import com.weldalin.mzcz.data.bean.po.BookChapter;
import com.weldalin.mzcz.data.bean.po.WriteSetup;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.mvp.model.api.NetworkUtils;
import com.weldalin.mzcz.utils.IdGenerator;
import com.weldalin.mzcz.utils.StringUtils3;
import common.helper.app.util.Logger;

import java.util.List;

/**
 * @Description 同步章节（每次推送 20 条）
 */
public class ChapterSyncThread extends SyncThread {

    public ChapterSyncThread(SyncListener listener) {
        super("chapter", listener);
    }

    @Override
    public void doSync() throws Exception {
        Logger.info("devuser", "同步章节 开始"+" time:"+System.currentTimeMillis());
        syncChapters();
        Logger.info("devuser", "同步章节 结束"+" time:"+System.currentTimeMillis());
    }

    private void syncChapters() throws Exception {
        NetworkUtils.checkNetwork();
        WriteSetup setup = SyncManager.getInstance().getSetup();
        String chapterSyncTime = setup.getBookChapterSyncTime();
        if (StringUtils3.isBlank(chapterSyncTime)) {
            // 首次同步
            for (int page = 0;; ) {
                // Passes 0L for both time bounds. The time is saved only once a page reports no
                // next page, so a first pull that stops early is repeated.
                BookChapterDto.Sync sync = MzczApiService.getInstance().fetchChapterSync(++page, 0L, 0L);
                BookChapterDao.getInstance().syncChapters(DtoConverter.toChapters(sync.bookChapterList));
                // 同步结束，记录时间
                if (shouldContinue() && sync.nextPage) continue;
                if (!sync.nextPage) setup.setBookChapterSyncTime(sync.pullTime.toString());
                break;
            }
        } else {
            if (!SyncManager.getInstance().isManual() || BookChapterDao.getInstance().hasModified() || SyncManager.getInstance().isSyncDue()) {
                // 推送：批量同步
                String batchId = IdGenerator.nextId();
                BookChapterDto.Sync sync = new BookChapterDto.Sync();
                // The count is rounded to nearest, not up: 45 modified gives 2.25 → 2 and 30 gives
                // 1.5 → 2. Math.max below makes a count of 0 still start at page 1.
                int totalPage = Math.round(BookChapterDao.getInstance().countModified() / 20F);
                for (int page = Math.max(1, totalPage); ; page--) {
                    // Every request in this push shares batchId and carries the current page
                    // number, which drops by one each pass.
                    sync.clean(batchId, page);
                    List<BookChapter> modifiedLimit = BookChapterDao.getInstance().findModifiedLimit(/* limit */ 20);
                    sync.bookChapterList = DtoConverter.toChapterDtos(modifiedLimit);
                    sync = MzczApiService.getInstance().syncChapters(sync);
                    BookChapterDao.getInstance().syncChapters(DtoConverter.toChapters(sync.bookChapterList));
                    if (sync.health()) BookChapterDao.getInstance().markSynced(modifiedLimit);
                    else BookChapterDao.getInstance().markSyncedByChapterIds(sync.successUuidList);
                    // 批量同步过程出错
                    if (!sync.health()) throw new Exception(sync.msg);
                    // 继续
                    if (shouldContinue() && (page - 1 > 0 || sync.nextPage)) continue;
                    // Reached when stopped, or at page 1 with no nextPage. So 45 modified chapters
                    // send page 2 and then page 1, and stop there unless the server reports more.
                    break;
                }
                // 拉取最新
                long startTimeMillis = Long.parseLong(chapterSyncTime);
                // The pull window ends at the last push response's pullTime. If the push threw, no
                // pull runs and the saved time is unchanged.
                long endTimeMillis = sync.pullTime;
                for (int page = 0;; ) {
                    sync = MzczApiService.getInstance().fetchChapterSync(++page, startTimeMillis, endTimeMillis);
                    BookChapterDao.getInstance().syncChapters(DtoConverter.toChapters(sync.bookChapterList));
                    // 同步结束，记录时间
                    if (shouldContinue() && sync.nextPage) continue;
                    if (!sync.nextPage) setup.setBookChapterSyncTime(sync.pullTime.toString());
                    break;
                }
            }
        }
    }
}
