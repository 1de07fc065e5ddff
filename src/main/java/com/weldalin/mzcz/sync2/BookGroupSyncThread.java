/*
 * Synchronizes book groups between BookGroupDao and the server, choosing the mode by whether a
 * book-group sync time is saved. With none, it pages the server's full list into the DAO.
 * Otherwise it pushes local changes in batches of 50 and merges each response. Both loops poll
 * shouldContinue() between requests, and any exception reaches SyncThread.run, which reports it to
 * the listener.
 */
package com.weldalin.mzcz.sync2;

import com.weldalin.mzcz.backup.BookGroupDao;
import com.weldalin.mzcz.backup.DtoConverter;
import com.weldalin.mzcz.sync.SyncManager;
import com.weldalin.mzcz.data.bean.dto.BookGroupDto;
import com.weldalin.mzcz.data.bean.po.BookGroup;
import com.weldalin.mzcz.data.bean.po.WriteSetup;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.mvp.model.api.NetworkUtils;
import com.weldalin.mzcz.utils.StringUtils3;
import common.helper.app.util.Logger;

import java.util.List;

/**
 * @Description 同步书籍分组
 */
public class BookGroupSyncThread extends SyncThread {

    public BookGroupSyncThread(SyncListener listener) {
        super("bookGroup", listener);
    }

    @Override
    public void doSync() throws Exception {
        Logger.info("devuser", "同步书籍分组 开始"+" time:"+System.currentTimeMillis());
        syncBookGroups();
        Logger.info("devuser", "同步书籍分组 结束"+" time:"+System.currentTimeMillis());
    }

    private void syncBookGroups() throws Exception {
        NetworkUtils.checkNetwork();
        WriteSetup setup = SyncManager.getInstance().getSetup();
        if (StringUtils3.isBlank(setup.getBookGroupSyncTime())) {
            // 首次同步
            for (int page = 0;; ) {
                // Pre-increment makes the first request page 1, and each page holds up to 50
                // groups.
                BookGroupDto.Sync sync = MzczApiService.getInstance().fetchBookGroupSync(++page, 50);
                BookGroupDao.getInstance().syncGroups(DtoConverter.toBookGroups(sync.bookGroupList));
                // The time is stored only after the last page. A run that stops or fails partway
                // therefore leaves it blank, and the next run pages again.
                if (!sync.nextPage) setup.setBookGroupSyncTime(sync.pullTime);
                // 有下一页则继续
                if (shouldContinue() && sync.nextPage) continue;
                break;
            }
        } else {
            // A manual sync with no local change that is not yet due skips both push and pull. An
            // automatic sync always enters and sends at least one batch, even an empty one.
            if (!SyncManager.getInstance().isManual() || BookGroupDao.getInstance().hasModified() || SyncManager.getInstance().isSyncDue()) {
                // 推送
                BookGroupDto.Sync sync = new BookGroupDto.Sync();
                // Only the first request is built here; each later pass sends the object the
                // server returned.
                sync.pullTime = setup.getBookGroupSyncTime();
                for (;;) {
                    sync.clean();
                    // 推送当前修改
                    List<BookGroup> modified = BookGroupDao.getInstance().findModifiedLimit(50);
                    // With 120 modified groups and no failures, the passes send 50, 50 and 20;
                    // after that hasModified() is false and the loop ends.
                    sync.bookGroupList = DtoConverter.toBookGroupDtos(modified);
                    // On a partial failure only the ids in successUuidList are marked synced, and
                    // the time is still saved before the throw. Groups not marked are pushed again
                    // on the next run.
                    sync = MzczApiService.getInstance().syncBookGroups(sync);
                    // 拉取最新
                    BookGroupDao.getInstance().syncGroups(DtoConverter.toBookGroups(sync.bookGroupList));
                    // 清除无修改记录
                    if (sync.health()) BookGroupDao.getInstance().markSynced(modified);
                    else BookGroupDao.getInstance().markSyncedByIds(sync.successUuidList);
                    // 记录时间
                    setup.setBookGroupSyncTime(sync.pullTime);
                    // 批量同步过程出错
                    if (!sync.health()) throw new Exception(sync.msg);
                    // 继续
                    if (shouldContinue() && BookGroupDao.getInstance().hasModified()) continue;
                    // 同步完成
                    break;
                }
            }
        }
    }
}
