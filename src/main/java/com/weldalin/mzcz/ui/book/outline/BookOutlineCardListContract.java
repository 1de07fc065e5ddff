/*
 * Declares the card-list view and presenter for a book's outlines; showOutlineCards receives
 * either a list with a null error or a null list with the failure message.
 */
package com.weldalin.mzcz.ui.book.outline;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.vo.BookOutlineCardVo;

import java.util.List;

public interface BookOutlineCardListContract {

    interface CardsView extends BaseView<Object> {

        void showOutlineCards(List<BookOutlineCardVo> list, String error);
    }

    abstract class CardsPresenter extends NetworkBasePresenter<CardsView, Object> {

        public abstract void loadOutlineCards(String bookId);
    }
}
