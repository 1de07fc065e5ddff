/*
 * Declares the card screen's contract: a view that receives one setting card or an error message,
 * and a presenter base whose load call fetches that card by setting id.
 */
package com.weldalin.mzcz.booksetting;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.vo.BookSettingCardVo;

public interface BookSettingCardContract2 {

    interface BookSettingCardView extends BaseView<Object> {
        void showBookSettingCard(BookSettingCardVo bookSettingCard, String errorMessage);
    }

    abstract class BookSettingCardBasePresenter extends NetworkBasePresenter<BookSettingCardView, Object> {
        public abstract void loadBookSettingCard(String bookSettingId);
    }

}
