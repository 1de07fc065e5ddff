/*
 * Declares the detail screen's contract: a view shown one setting with its attributes or an error
 * message, and a presenter base that loads it by setting id.
 */
package com.weldalin.mzcz.booksetting;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.vo.BookSettingVo;

public interface BookSettingDetailContract2 {

    interface BookSettingDetailView extends BaseView<Object> {
        void showBookSetting(BookSettingVo bookSetting, String errorMessage);
    }

    abstract class BookSettingDetailBasePresenter extends NetworkBasePresenter<BookSettingDetailView, Object> {
        public abstract void loadBookSetting(String bookSettingId);
    }

}
