/*
 * Declares the group list contract: the view receives a book's group cards or an error message,
 * and the presenter base loads them by book id.
 */
package com.weldalin.mzcz.booksetting;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.vo.BookSettingGroupCardVo;

import java.util.List;

public interface BookSettingGroupListContract {

    interface BookSettingGroupListView extends BaseView<Object> {
        void showBookSettings(List<BookSettingGroupCardVo> data, String errorMessage);
    }

    abstract class BookSettingGroupListBasePresenter extends NetworkBasePresenter<BookSettingGroupListView, Object> {
        public abstract void loadBookSettingGroups(String bookId);
    }

}
