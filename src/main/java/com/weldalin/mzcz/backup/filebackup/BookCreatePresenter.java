/*
 * Creates a book on a background task and sets it up: the new book is moved to the top of the
 * shelf, a default volume is created, and four setting groups are added with sort values 0, 100,
 * 200 and 300. The view then gets create(null) on success or create(message) on failure.
 */
package com.weldalin.mzcz.backup.filebackup;

import common.helper.async.result.VoidResult;
import common.helper.async.task.BackgroundTask;

import com.weldalin.mzcz.data.bean.po.Book;
import com.weldalin.mzcz.event.EventPoster;
import com.weldalin.mzcz.backup.BookDao;
import com.weldalin.mzcz.backup.BookSettingGroupDao;
import com.weldalin.mzcz.backup.BookVolumeCache;

import java.util.List;

public class BookCreatePresenter extends BookCreateContract.BookCreateBasePresenter {
    @Override
    public void createBook(String bookId) {
        new BackgroundTask<VoidResult>() {
            @Override
            public VoidResult task() throws Exception {
                // 创建
                Book newBook = BookDao.getInstance().createBook(bookId);
                // 置顶处理
                List<Book> books = BookDao.getInstance().findAllNormal();
                // Renumbers every normal book. The new book gets 0 and the others get 100, 200,
                // ... in findAllNormal order, so the new book sorts first. Example: [A, New, B]
                // becomes A=100, New=0, B=200, because sort only advances for books other than the
                // new one.
                for (int i = 0, sort = 1; i < books.size(); i++) {
                    Book b = books.get(i);
                    BookDao.getInstance().updateSort(b.bookId, b.id.equals(newBook.id) ? 0 : sort++ * 100);
                }
                // 创建默认卷
                BookVolumeCache.getInstance().createDefaultVolume(newBook.bookId);
                //创建人物设定、背景设定、武器设定，地理环境设定组
                BookSettingGroupDao.getInstance().addCustomGroup(newBook.bookId, "人物设定", 0);
                BookSettingGroupDao.getInstance().addCustomGroup(newBook.bookId, "背景设定", 100);
                BookSettingGroupDao.getInstance().addCustomGroup(newBook.bookId, "武器设定", 200);
                BookSettingGroupDao.getInstance().addCustomGroup(newBook.bookId, "地理环境设定", 300);

                // Posted only after every creation step above has returned.
                EventPoster.postSyncPromptIfWifi();
                return VoidResult.INSTANCE;
            }
        }.runIO(new BackgroundTask.TaskCallback<VoidResult>() {
            @Override
            public void success(VoidResult voidResult) {
                if (isViewAttached()) {
                    view.create(null);
                }
            }

            @Override
            public void fail(Throwable e) {
                if (isViewAttached()) {
                    view.create(e.getMessage());
                }
            }
        });
    }
}
