/*
 * Presenter that loads book cards for its view. With no book id it builds cards for every normal
 * book, or an empty list when signed out; with an id it builds the card for that one book. The DAO
 * reads and card filling happen inside BackgroundTask.task(), and the callbacks report to the view
 * only while it is attached. onLoadStart ties a ReloadEvent subscription to the fragment
 * lifecycle.
 */
package com.weldalin.mzcz.backup.filebackup;

import common.helper.async.task.BackgroundTask;
import common.helper.app.util.RxBus;

import com.sellarel.fdroid.mvp.LifecycleView;
import com.weldalin.mzcz.data.bean.po.Book;
import com.weldalin.mzcz.data.bean.vo.BookCardVo;
import com.weldalin.mzcz.event.ReloadEvent;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.backup.BookDao;
import com.trello.rxlifecycle3.android.FragmentEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class BookCardPresenter extends BookDetailContract.BookDetailPresenter {
    @Override
    public void onLoadStart() {
        // The view must implement LifecycleView or the cast throws. The subscription ends at the
        // fragment's DESTROY event, and each ReloadEvent reaches the view on the main thread as
        // displayError(null).
        RxBus.addSubscription(RxBus.getDefault().toObservable(ReloadEvent.class)
            .compose(((LifecycleView) view).bindUntilEvent(FragmentEvent.DESTROY))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(event -> {
                if (isViewAttached()) {
                    view.displayError(null);
                }
            })
        );
    }

    @Override
    public void loadBook(String bookId) {
        // A null id means the whole list, with cards in findAllNormal order. On success the view
        // gets the list with a null message; on failure it gets a null list with the exception
        // message.
        if (bookId == null) {
            new BackgroundTask<List<BookCardVo>>() {
                @Override
                public List<BookCardVo> task() {
                    List<BookCardVo> bookCardVos = new ArrayList<>();
                    // 未登录返回空列表
                    if (SessionManager.getInstance().isLoggedIn()) {
                        List<Book> books = BookDao.getInstance().findAllNormal();
                        for (final Book book : books) {
                            BookCardVo vo = new BookCardVo();
                            vo.fillBookCard(getContext(), book);
                            bookCardVos.add(vo);
                        }
                    }
                    return bookCardVos;
                }
            }.runIO(new BackgroundTask.TaskCallback<List<BookCardVo>>() {
                @Override
                public void success(List<BookCardVo> bookCardVos) {
                    if (isViewAttached()) {
                        view.showBooks(bookCardVos, null);
                    }
                }

                @Override
                public void fail(Throwable e) {
                    if (isViewAttached()) {
                        view.showBooks(null, e.getMessage());
                    }
                }
            }, view);
        } else {
            // Single-book load: a missing book makes task() throw with error(...). Only success is
            // overridden here, and it ignores a null card.
            new BackgroundTask<BookCardVo>() {
                @Override
                public BookCardVo task() throws Exception {
                    Book book = BookDao.getInstance().findByBookId(bookId);
                    if (book == null) throw error("书籍不存在");
                    BookCardVo vo = new BookCardVo();
                    vo.fillBookCard(getContext(), book);
                    return vo;
                }
            }.runIO(new BackgroundTask.TaskCallback<BookCardVo>() {
                @Override
                public void success(BookCardVo bookCardVo) {
                    if (bookCardVo != null && isViewAttached()) {
                        view.showBook(bookCardVo);
                    }
                }
            }, view);
        }
    }
}
