/*
 * Loads a book's name and formatted word total, and passes progress events from an app-wide bus on
 * to the view's progress and refresh calls. loadBookStat builds a BookStatVo in a background task
 * and hands it, or the error message, to showBookStat. onLoadStart keeps a single subscription in
 * progressSubscription that lasts until the host activity is destroyed. reload either starts a
 * sync or reports that no network is available.
 */
package com.weldalin.mzcz.book.manage;

import common.helper.async.task.BackgroundTask;
import com.weldalin.mzcz.mvp.model.api.NetworkUtils;
import common.helper.app.util.RxBus;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.event.EventPoster;
import com.weldalin.mzcz.event.ProgressEvent;
import com.weldalin.mzcz.backup.BookDao;
import com.weldalin.mzcz.data.bean.po.Book;
import com.weldalin.mzcz.data.bean.vo.BookStatVo;
import com.weldalin.mzcz.utils.NumberFormatUtils;
import com.trello.rxlifecycle3.android.ActivityEvent;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * 书籍统计信息
 */
public class BookStatPresenterImpl extends BookStatContract.BookStatPresenter {

    /**
     * The one live progress subscription, disposed and replaced on each onLoadStart.
     */
    private Disposable progressSubscription;
    
    @Override
    public void loadBookStat(String bookId) {
        new BackgroundTask<BookStatVo>() {
            @Override
            public BookStatVo task() throws Exception {
                Book book = BookDao.getInstance().findByBookId(bookId);
                if (book == null) {
                    // The thrown error reaches fail, which shows its message with a null vo.
                    throw error("书籍不存在");
                }
                BookStatVo vo = new BookStatVo();
                vo.id = book.bookId;
                vo.name = book.name;

                long sumWordsCount =  BookDao.getInstance().sumWordsCount(bookId);
                vo.totalWords = getContext().getString(R.string.book_chapter_home_words, NumberFormatUtils.addThousandsSeparators(sumWordsCount));
                return vo;
            }
        }.runIO(new BackgroundTask.TaskCallback<BookStatVo>() {
            @Override
            public void success(BookStatVo vo) {
                // Results that arrive after the view has detached are dropped.
                if (isViewAttached()) {
                    view.showBookStat(vo, null);
                }
            }
    
            @Override
            public void fail(Throwable e) {
                if (isViewAttached()) {
                    view.showBookStat(null, e.getMessage());
                }
            }
        });
    }

    @Override
    public void onLoadStart() {
        //watch ProgressEvent
        if (progressSubscription != null && !progressSubscription.isDisposed()) {
            progressSubscription.dispose();
        }
        progressSubscription = RxBus.getDefault().toObservable(ProgressEvent.class)
                .compose(((RxAppCompatActivity) getActivity()).<ProgressEvent>bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread()).subscribe(event -> {
            if (!isViewAttached()) return;
            switch (event.state) {
                case 1:
                    if (!event.silent) {
                        view.showProgress();
                    }
                    break;
                case 2:
                    // The full refresh runs even for silent events, but only while the view
                    // reports itself visible; the null message tells hideProgress that loading
                    // finished.
                    if (view.isVisible()) {
                        view.refreshAll();
                    }
                    if (!event.silent) {
                        view.hideProgress(null);
                    }
                    break;
                case 3:
                    if (!event.silent) {
                        // This branch passes the event's message, so the view reports it instead
                        // of a plain finish.
                        view.hideProgress(event.message);
                    }
                    break;
            }
        });
        RxBus.addSubscription(progressSubscription);
    }

    @Override
    public void reload() {
        // Without a network the view gets the unavailable message through hideProgress, the same
        // call a state-3 event makes.
        if (NetworkUtils.isNetworkAvailable(getContext())) {
            EventPoster.toggleSync();
        } else {
            view.hideProgress(getContext().getString(R.string.network_unavailable));
        }
    }
}
