/*
 * Pairs the book-creation view with its presenter: createBook(bookId) starts creation, and the
 * view learns the outcome through create(errorMessage), where null means success.
 */
package com.weldalin.mzcz.backup.filebackup;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;

/**
 * 创建书籍
 **/
public interface BookCreateContract {
    interface BookCreateView extends BaseView<Object> {
        /**
         * @param errorMessage null表示创建成功
         */
        void create(String errorMessage);
    }

    abstract class BookCreateBasePresenter extends NetworkBasePresenter<BookCreateView, Object> {

        /**
         * 创建书籍
         */
        public abstract void createBook(String bookId);
    }
}
