/*
 * Loads every outline of a book on a background task and maps each one to a card holding only its
 * id and title, with no word count. The result list or the failure message goes to the card-list
 * view, and only while that view is still attached.
 */
package com.weldalin.mzcz.ui.book.outline;

import com.weldalin.mzcz.backup.BookOutlineDao;
import com.weldalin.mzcz.data.bean.po.BookOutline;
import com.weldalin.mzcz.data.bean.vo.BookOutlineCardVo;

import common.helper.async.task.BackgroundTask;

import java.util.ArrayList;
import java.util.List;

public class BookOutlineCardsPresenter extends BookOutlineCardListContract.CardsPresenter {

    @Override
    public void loadOutlineCards(String bookId) {
        new BackgroundTask<List<BookOutlineCardVo>>() {
            @Override
            public List<BookOutlineCardVo> task() {
                List<BookOutline> outlines = BookOutlineDao.getInstance().findAllByBookId(bookId);

                // Card order follows the order findAllByBookId returns, and a book with no
                // outlines gives an empty list rather than an error.
                List<BookOutlineCardVo> list = new ArrayList<>();
                for (BookOutline outline : outlines) {
                    BookOutlineCardVo card = new BookOutlineCardVo();
                    card.id = outline.bookOutlineId;
                    card.name = outline.title;
                    list.add(card);
                }
                return list;
            }
        }.runIO(new BackgroundTask.TaskCallback<List<BookOutlineCardVo>>() {
            @Override
            public void success(List<BookOutlineCardVo> result) {
                if (isViewAttached()) {
                    view.showOutlineCards(result, null);
                }
            }

            @Override
            public void fail(Throwable e) {
                if (isViewAttached()) {
                    view.showOutlineCards(null, e.getMessage());
                }
            }
        }, view);
    }
}
