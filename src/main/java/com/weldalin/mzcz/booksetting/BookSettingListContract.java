/*
 * Declares the view and presenter for the settings in one group. Refresh looks up the group and
 * diffs its stored settings against the caller's cards, giving the view the group card and the
 * diffs. Delete removes one setting by id. Each callback's error is null on success.
 */
package com.weldalin.mzcz.booksetting;

import androidx.annotation.Nullable;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.doo.Diffs;
import com.weldalin.mzcz.data.bean.vo.BookSettingCardVo;
import com.weldalin.mzcz.data.bean.vo.BookSettingGroupCardVo;

import java.util.List;

public interface BookSettingListContract {
    interface BookSettingListView extends BaseView<Object> {
        void showBookSettings(BookSettingGroupCardVo group, Diffs<BookSettingCardVo> diffs, @Nullable String error);
        
        void delete(String id, @Nullable String error);
    }
    
    abstract class BookSettingListPresenter extends NetworkBasePresenter<BookSettingListView, Object> {
        public abstract void refreshBookSettings(String groupId, List<BookSettingCardVo> newCards);
        
        public abstract void deleteBookSetting(String id);
    }
}
