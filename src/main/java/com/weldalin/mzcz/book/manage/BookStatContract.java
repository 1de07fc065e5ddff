/*
 * Declares the presenter and view pair for a book statistics screen: the presenter loads stats and
 * starts a reload, and the view shows the result and tracks progress.
 */
package com.weldalin.mzcz.book.manage;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.vo.BookStatVo;

/**
 * 书籍统计信息
 */
public interface BookStatContract {
    
    abstract class BookStatPresenter extends NetworkBasePresenter<BookStatView, Object> {
        public abstract void loadBookStat(String bookId);
        public abstract void reload();
    }
    
    interface BookStatView extends BaseView<Object> {
        /**
         * The presenter passes a filled vo with a null msg on success, and a null vo with the
         * error message on failure.
         */
        void showBookStat(BookStatVo volume, String msg);
        boolean isVisible();
        void refreshAll();
        void showProgress();
        /**
         * @param msg 加载完成时，msg 为空
         */
        void hideProgress(String msg);
    }
}
