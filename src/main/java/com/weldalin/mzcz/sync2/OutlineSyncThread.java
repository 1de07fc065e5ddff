/*
 * Synchronizes book outlines between BookOutlineDao and the server. A blank outline sync time
 * leads to a paged full pull merged through mergeAll. A saved time leads to a push loop of up to
 * 50 modified outlines per request, each followed by merging the outlines returned. The loops poll
 * shouldContinue(), and any exception ends the run and is reported by SyncThread.run.
 */
package com.weldalin.mzcz.sync2;

import com.weldalin.mzcz.backup.BookOutlineDao;
import com.weldalin.mzcz.backup.DtoConverter;
import com.weldalin.mzcz.sync.SyncManager;
import com.weldalin.mzcz.data.bean.dto.BookOutlineDto;
import com.weldalin.mzcz.data.bean.po.BookOutline;
import com.weldalin.mzcz.data.bean.po.WriteSetup;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.mvp.model.api.NetworkUtils;
import com.weldalin.mzcz.utils.StringUtils3;
import common.helper.app.util.Logger;

import java.util.List;

/**
 * @Description 同步大纲
 */
public class OutlineSyncThread extends SyncThread {

    public OutlineSyncThread(SyncListener listener) {
        super("outline", listener);
    }

    @Override
    public void doSync() throws Exception {
        Logger.info("devuser", "同步大纲 开始"+" time:"+System.currentTimeMillis());
        syncOutlines();
        Logger.info("devuser", "同步大纲 结束"+" time:"+System.currentTimeMillis());
    }

    private void syncOutlines() throws Exception {
        NetworkUtils.checkNetwork();
        WriteSetup setup = SyncManager.getInstance().getSetup();
        if (StringUtils3.isBlank(setup.getBookOutlineSyncTime())) {
            // 首次同步
            for (int page = 0;; ) {
                // Page numbers start at 1 because of the pre-increment, with 50 outlines per page.
                BookOutlineDto.Sync sync = MzczApiService.getInstance().fetchBookOutlineSync(++page, 50);
                BookOutlineDao.getInstance().mergeAll(DtoConverter.toBookOutlines(sync.bookOutlineInfoList));
                // Written only after the last page, so a stop or failure partway leaves no time, and
                // the next run pages again.
                if (!sync.nextPage) setup.setBookOutlineSyncTime(sync.pullTime);
                // 有下一页则继续
                if (shouldContinue() && sync.nextPage) continue;
                break;
            }
        } else {
            // Only a manual run with no modified outline and isSyncDue() false skips this branch.
            if (!SyncManager.getInstance().isManual() || BookOutlineDao.getInstance().hasModified() || SyncManager.getInstance().isSyncDue()) {
                BookOutlineDto.Sync sync = new BookOutlineDto.Sync();
                // Seeds the first request; later passes send the object returned by syncOutlines.
                sync.pullTime = setup.getBookOutlineSyncTime();
                for (; ; ) {
                    sync.clean();
                    // 推送
                    List<BookOutline> modified = BookOutlineDao.getInstance().findModifiedLimit(50);
                    // With 110 modified outlines, all accepted, the passes send 50, 50 and 10
                    // before hasModified() ends the loop.
                    sync.bookOutlineInfoList = DtoConverter.toBookOutlineDtos(modified);
                    // When the response is unhealthy, flags are cleared only for successUuidList
                    // and the time is saved before the exception. A retry therefore resends only
                    // the outlines that were not cleared.
                    sync = MzczApiService.getInstance().syncOutlines(sync);
                    // 拉取最新
                    BookOutlineDao.getInstance().mergeAll(DtoConverter.toBookOutlines(sync.bookOutlineInfoList));
                    // 清除无修改记录
                    if (sync.health()) BookOutlineDao.getInstance().resetModifyFlags(modified);
                    else BookOutlineDao.getInstance().clearModifyByIds(sync.successUuidList);
                    // 记录时间
                    setup.setBookOutlineSyncTime(sync.pullTime);
                    // 同步过程出错
                    if (!sync.health())  throw new Exception(sync.msg);
                    // 继续
                    if (shouldContinue() && BookOutlineDao.getInstance().hasModified()) continue;
                    // 同步完成
                    break;
                }
            }
        }
    }
}
