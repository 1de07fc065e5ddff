/*
 * Looks up the book behind a card on a background task, fills the caller's BookCardVo from that
 * book and delivers the same object to the view once the task succeeds.
 */
package com.weldalin.mzcz.ui.book.card;

import com.weldalin.mzcz.backup.BookDao;
import com.weldalin.mzcz.data.bean.po.Book;
import com.weldalin.mzcz.data.bean.vo.BookCardVo;

import common.helper.async.task.BackgroundTask;

public class BookCardPresenter extends BookCardContract.Presenter {

    @Override
    public void loadBookCard(BookCardVo cardVo) {
        new BackgroundTask<BookCardVo>() {
            @Override
            public BookCardVo task() throws Exception {
                Book book = BookDao.getInstance().findByBookId(cardVo.id);
                // A missing book is thrown as an error, so the success callback only ever receives
                // a card that was filled from a real book.
                if (book == null) {
                    throw error("书籍不存在");
                }
                cardVo.isStatBookValue = false;
                cardVo.fillBookCard(getContext(), book);
                // The caller's object is changed in place and returned, not copied.
                return cardVo;
            }
        }.runIO(new BackgroundTask.TaskCallback<BookCardVo>() {
            @Override
            public void success(BookCardVo result) {
                // Only success is handled here, and the view is skipped if it detached while the
                // task ran.
                if (isViewAttached()) {
                    view.showBookCard(result);
                }
            }
        }, view);
    }
}
