/*
 * Loads an outline for editing and writes its edited content back, both on background tasks.
 * Loading also caches the outline's book in a field that a later save reads, so the book name is
 * only attached if loadBookOutline has finished first. A successful save sets a flag, and when the
 * presenter is destroyed that flag triggers a sync prompt.
 */
package com.weldalin.mzcz.ui.book.outline;

import com.weldalin.mzcz.backup.BookDao;
import com.weldalin.mzcz.backup.BookOutlineDao;
import com.weldalin.mzcz.data.bean.po.Book;
import com.weldalin.mzcz.data.bean.po.BookOutline;
import com.weldalin.mzcz.data.bean.vo.BookOutlineVo;
import com.weldalin.mzcz.event.EventPoster;

import common.helper.async.result.VoidResult;

import common.helper.async.task.BackgroundTask;
public class BookOutlineEditPresenter extends BookOutlineEditContract.EditPresenter {
    /**
     * Set once any save succeeds and never cleared, so a single save is enough for the prompt in
     * onDestroy.
     */
    private boolean dirty;
    /**
     * Written by the load task and read by the save task; stays null if no load has finished or
     * the book lookup found nothing.
     */
    private Book book;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dirty) {
            EventPoster.postSyncPromptIfWifi();
        }
    }

    @Override
    public void loadBookOutline(String outlineId) {
        new BackgroundTask<BookOutlineVo>() {
            @Override
            public BookOutlineVo task() throws Exception {
                BookOutline bookOutline = BookOutlineDao.getInstance().findByOutlineId(outlineId);
                if (bookOutline == null) throw error("大纲不存在");
                book = BookDao.getInstance().findAnyByBookId(bookOutline.bookId);
                // not thrown: the outline is still shown without its book
                if (book == null) error("书籍不存在");
                BookOutlineVo bookOutlineVo = new BookOutlineVo();
                bookOutlineVo.id = bookOutline.bookOutlineId;
                bookOutlineVo.title = bookOutline.title;
                bookOutlineVo.content = bookOutline.content;
                return bookOutlineVo;
            }
        }.runIO(new BackgroundTask.TaskCallback<BookOutlineVo>() {
            @Override
            public void success(BookOutlineVo result) {
                if (isViewAttached()) {
                    view.showBookOutline(result, null);
                }
            }

            @Override
            public void fail(Throwable e) {
                if (isViewAttached()) {
                    view.showBookOutline(null, e.getMessage());
                }
            }
        }, view);
    }

    @Override
    public void saveBookOutline(BookOutlineVo bookOutlineVo) {
        new BackgroundTask<VoidResult>() {
            @Override
            public VoidResult task() throws Exception {
                BookOutline bookOutline = BookOutlineDao.getInstance().findByOutlineId(bookOutlineVo.id);
                if (bookOutline == null) throw error("大纲不存在");
                // Only content is copied from the view object; the stored title is kept as it is.
                bookOutline.content = bookOutlineVo.content;
                // With a null book, the outline is saved without calling fillBook.
                if (book != null) {
                    bookOutline.fillBook(book.name);
                }
                BookOutlineDao.getInstance().updateWithTime(bookOutline);
                return VoidResult.INSTANCE;
            }
        }.runIO(new BackgroundTask.TaskCallback<VoidResult>() {
            @Override
            public void success(VoidResult result) {
                // Set before the attachment check, so a save that finishes after the view is gone
                // still triggers the prompt.
                dirty = true;
                if (isViewAttached()) {
                    // Echoes back the same object the caller passed in, not a reloaded copy.
                    view.saveBookOutline(bookOutlineVo, null);
                }
            }

            @Override
            public void fail(Throwable e) {
                if (isViewAttached()) {
                    view.saveBookOutline(null, e.getMessage());
                }
            }
        }, view);
    }
}
