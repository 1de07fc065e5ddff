/*
 * Pairs the view that renders a single book card with its presenter, which fills a BookCardVo and
 * hands it back through showBookCard.
 */
package com.weldalin.mzcz.ui.book.card;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.vo.BookCardVo;

public interface BookCardContract {

    interface View extends BaseView<Object> {

        void showBookCard(BookCardVo bookCardVo);
    }

    abstract class Presenter extends NetworkBasePresenter<View, Object> {

        public abstract void loadBookCard(BookCardVo cardVo);
    }
}
