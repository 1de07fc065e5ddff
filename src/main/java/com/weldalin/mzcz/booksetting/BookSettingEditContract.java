/*
 * Declares the setting editor's contract: the view receives the setting, its group and the save
 * outcome, and the presenter base loads both and saves title, content and attributes.
 */
package com.weldalin.mzcz.booksetting;

import androidx.annotation.Nullable;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.vo.BookSettingAttrVo;
import com.weldalin.mzcz.data.bean.vo.BookSettingGroupCardVo;
import com.weldalin.mzcz.data.bean.vo.BookSettingVo;

import java.util.List;

/**
 * 描述：书籍设定编辑 契约
 */
public interface BookSettingEditContract {

    interface BookSettingEditView extends BaseView<Object> {
        void showBookSetting(BookSettingVo bookSetting, String errorMessage);
        /**
         * buildLabels is echoed back from the save call; the id is null when the save failed, with
         * errorMessage set.
         */
        void create(boolean buildLabels, @Nullable String bookSettingId, @Nullable String errorMessage);
        void showBookSettingGroup(BookSettingGroupCardVo bookSettingGroup, String errorMessage);
    }

    abstract class BookSettingEditBasePresenter extends NetworkBasePresenter<BookSettingEditView, Object> {
        public abstract void loadBookSetting(String bookSettingId);
        public abstract void loadBookSettingGroup(String settingGroupId);
        /**
         * A null or empty bookSettingId creates a new setting; otherwise the existing one is
         * updated.
         */
        public abstract void saveBookSetting(boolean buildLabels, @Nullable String bookSettingId, String title, String content, List<BookSettingAttrVo> attrList);
    }
}
