/*
 * Declares the view and presenter pair for one book. The presenter loads the book by id through
 * loadBook. The view can show a single card, a list of cards whose desc is null on success, or an
 * error string.
 */
package com.weldalin.mzcz.backup.filebackup;

import androidx.annotation.Nullable;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.vo.BookCardVo;

import java.util.List;

public interface BookDetailContract {

    interface BookDetailView extends BaseView<Object> {
        /** 书籍加载完毕 */
        void showBook(BookCardVo vo);

        /**
         * 加载数据错误
         */
        void displayError(String padding);

        /**
         * 查询书籍
         * @param bookCardVos 数据列表
         * @param desc null 成功
         */
        void showBooks(@Nullable List<BookCardVo> bookCardVos, @Nullable String desc);
    }

    abstract class BookDetailPresenter extends NetworkBasePresenter<BookDetailView, Object> {

        /** 装载数据 */
        public abstract void loadBook(String id);
    }
}
