/*
 * Declares the group editor's contract: the view shows a loaded group and the outcome of a save,
 * and the presenter base loads a group by id and creates or renames one.
 */
package com.weldalin.mzcz.booksetting;

import androidx.annotation.Nullable;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.vo.BookSettingGroupCardVo;

public interface BookSettingGroupEditContract2 {

    interface BookSettingGroupEditView extends BaseView<Object> {
        /** @param id null 失败 其它成功 */
        void create(@Nullable String id, @Nullable String errorMessage);

        void showBookSettingGroup(BookSettingGroupCardVo bookSettingGroup, String errorMessage);
    }

    abstract class BookSettingGroupEditBasePresenter extends NetworkBasePresenter<BookSettingGroupEditView, Object> {

        public abstract void loadBookSettingGroup(String settingGroupId);

        /**
         * An empty settingGroupId creates a group under bookId; otherwise the group with that id
         * gets the new title.
         */
        public abstract void saveBookSettingGroup(String bookId, @Nullable String settingGroupId, String settingGroupTitle);
    }

}
