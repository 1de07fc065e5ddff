/*
 * Declares the setting list contract: the view receives the cards of one setting group or an error
 * message, and the presenter base loads them by group id.
 */
package com.weldalin.mzcz.booksetting;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.vo.BookSettingCardVo;

import java.util.List;

public interface BookSettingListContract2 {

    interface BookSettingListView extends BaseView<Object> {
        void showBookSettings(List<BookSettingCardVo> data, String errorMessage);
    }

    abstract class BookSettingListBasePresenter extends NetworkBasePresenter<BookSettingListView, Object> {
        public abstract void loadBookSettings(String settingGroupId);
    }

}
