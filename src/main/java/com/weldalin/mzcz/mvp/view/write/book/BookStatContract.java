/*
 * Pairs a network presenter, which requests a book's word counts and writing durations over a
 * number of days, with a view that receives each reply as a JSON string, the same days value and
 * an error string.
 */
package com.weldalin.mzcz.mvp.view.write.book;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;

/**
 * 作品数据统计
 */
public interface BookStatContract {

    abstract class BookStatPresenter extends NetworkBasePresenter<BookStatView, Object> {

        public abstract void requestBookWords(String bookId, int days);

        public abstract void requestBookDuration(String bookId, int days);
    }

    interface BookStatView extends BaseView<Object> {

        void showBookWords(String jsonStr, int days, String error);

        void showBookDuration(String jsonStr, int days, String error);
    }
}
