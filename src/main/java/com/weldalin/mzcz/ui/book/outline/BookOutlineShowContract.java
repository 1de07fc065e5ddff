/*
 * Declares the read-only outline view and its presenter; showBookOutline gets the loaded outline
 * with a null error, or null with the failure message.
 */
package com.weldalin.mzcz.ui.book.outline;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.vo.BookOutlineVo;

public interface BookOutlineShowContract {

    interface ShowView extends BaseView<Object> {

        void showBookOutline(BookOutlineVo bookOutlineVo, String error);
    }

    abstract class ShowPresenter extends NetworkBasePresenter<ShowView, Object> {

        public abstract void loadBookOutline(String outlineId);
    }
}
