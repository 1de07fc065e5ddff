/*
 * Synchronizes books between BookDao and the server in two modes picked by the saved book sync
 * time. A blank time starts a paged full pull merged through mergeAll. A saved time starts batches
 * that each push up to 50 modified books and merge the books the server returns. Both loops stop
 * early when shouldContinue() turns false, and errors reach SyncThread.run for reporting.
 */
package com.weldalin.mzcz.sync2;

import com.weldalin.mzcz.backup.BookDao;
import com.weldalin.mzcz.backup.DtoConverter;
import com.weldalin.mzcz.sync.SyncManager;
import com.weldalin.mzcz.data.bean.dto.BookDto;
import com.weldalin.mzcz.data.bean.po.Book;
import com.weldalin.mzcz.data.bean.po.WriteSetup;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.mvp.model.api.NetworkUtils;
import com.weldalin.mzcz.utils.StringUtils3;
import common.helper.app.util.Logger;

import java.util.List;

/**
 * @Description 同步书籍
 */
public class BookSyncThread extends SyncThread {

    public BookSyncThread(SyncListener listener) {
        super("book", listener);
    }

    @Override
    public void doSync() throws Exception {
        Logger.info("devuser", "同步书籍 开始"+" time:"+System.currentTimeMillis());
        syncBooks();
        Logger.info("devuser", "同步书籍 结束"+" time:"+System.currentTimeMillis());
    }

    private void syncBooks() throws Exception {
        NetworkUtils.checkNetwork();
        WriteSetup setup = SyncManager.getInstance().getSetup();
        if (StringUtils3.isBlank(setup.getBookSyncTime())) {
            // 首次同步
            for (int page = 0;; ) {
                // The page counter is pre-incremented, so requests start at page 1 with 50 books
                // each.
                BookDto.Sync sync = MzczApiService.getInstance().fetchBookSync(++page, 50);
                BookDao.getInstance().mergeAll(DtoConverter.toBooks(sync.bookList));
                // Saved only after the last page, so a partial first sync leaves no time and is
                // repeated by the next run.
                if (!sync.nextPage) setup.setBookSyncTime(sync.pullTime);
                // 有下一页则继续
                if (shouldContinue() && sync.nextPage) continue;
                break;
            }
        } else {
            // Syncing is skipped only for a manual run with no modified books and isSyncDue()
            // false.
            if (!SyncManager.getInstance().isManual() || BookDao.getInstance().hasModified() || SyncManager.getInstance().isSyncDue()) {
                BookDto.Sync sync = new BookDto.Sync();
                // The saved time seeds only the first request; each later pass sends the object
                // returned by syncBook.
                sync.pullTime = setup.getBookSyncTime();
                for (;;) {
                    sync.clean();
                    // 推送
                    List<Book> modified = BookDao.getInstance().findModifiedLimit(50);
                    // Returned books are merged before the flags are reset. On an unhealthy
                    // response only the ids in successUuidList are cleared, then the time is saved
                    // and an exception carrying sync.msg ends the run.
                    sync.bookList = DtoConverter.toBookDtos(modified);
                    sync = MzczApiService.getInstance().syncBook(sync);
                    // 拉取最新
                    BookDao.getInstance().mergeAll(DtoConverter.toBooks(sync.bookList));
                    // 清除修改记录
                    if (sync.health()) BookDao.getInstance().resetModifyFlags(modified);
                    else BookDao.getInstance().clearModifyByBookIds(sync.successUuidList);
                    // 记录时间
                    setup.setBookSyncTime(sync.pullTime);
                    // 批量同步过程出错
                    if (!sync.health()) throw new Exception(sync.msg);
                    // 继续
                    if (shouldContinue() && BookDao.getInstance().hasModified()) continue;
                    // 同步完成
                    break;
                }
            }
        }
    }
}
