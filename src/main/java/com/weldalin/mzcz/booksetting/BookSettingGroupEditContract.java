/*
 * Declares the view and presenter for editing a book's setting groups. Refresh compares the stored
 * groups with a given card list and returns the differences, and delete removes one group by id.
 * The view receives the deleted id or the diffs, with an error that is null on success.
 */
package com.weldalin.mzcz.booksetting;

import androidx.annotation.Nullable;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.doo.Diffs;
import com.weldalin.mzcz.data.bean.vo.BookSettingGroupCardVo;

import java.util.List;

public interface BookSettingGroupEditContract {
    interface BookSettingGroupEditView extends BaseView<Object> {
        void delete(String groupId, @Nullable String error);
        
        void showGroupDiffs(Diffs<BookSettingGroupCardVo> diffs, @Nullable String error);
    }
    
    abstract class BookSettingGroupEditPresenter extends NetworkBasePresenter<BookSettingGroupEditView, Object> {
        public abstract void refreshBookSettingGroups(String bookId, List<BookSettingGroupCardVo> newCards);
        
        public abstract void deleteBookSettingGroup(String groupId);
    }
}
