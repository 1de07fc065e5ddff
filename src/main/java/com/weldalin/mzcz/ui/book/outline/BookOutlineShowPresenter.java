/*
 * Loads one outline by id on a background task and copies its id, title and content into a
 * BookOutlineVo for the read-only view.
 */
package com.weldalin.mzcz.ui.book.outline;

import com.weldalin.mzcz.backup.BookOutlineDao;
import com.weldalin.mzcz.data.bean.po.BookOutline;
import com.weldalin.mzcz.data.bean.vo.BookOutlineVo;

import common.helper.async.task.BackgroundTask;

public class BookOutlineShowPresenter extends BookOutlineShowContract.ShowPresenter {

    @Override
    public void loadBookOutline(String outlineId) {
        new BackgroundTask<BookOutlineVo>() {
            @Override
            public BookOutlineVo task() {
                BookOutline bookOutline = BookOutlineDao.getInstance().findByOutlineId(outlineId);
                // A fresh view object is built on each load, so the view never holds the stored
                // entity itself.
                BookOutlineVo bookOutlineVo = new BookOutlineVo();
                bookOutlineVo.id = bookOutline.bookOutlineId;
                bookOutlineVo.title = bookOutline.title;
                bookOutlineVo.content = bookOutline.content;
                return bookOutlineVo;
            }
        }.runIO(new BackgroundTask.TaskCallback<BookOutlineVo>() {
            @Override
            public void success(BookOutlineVo result) {
                // The result reaches the view only while it is still attached.
                if (isViewAttached()) {
                    view.showBookOutline(result, null);
                }
            }

            @Override
            public void fail(Throwable e) {
                // On failure the view receives a null outline along with the exception message.
                if (isViewAttached()) {
                    view.showBookOutline(null, e.getMessage());
                }
            }
        });
    }
}
