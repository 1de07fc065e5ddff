/*
 * Declares the view and presenter for editing one setting. Loading fetches its id, title, content
 * and type; saving writes new content. Each callback's error is null on success, and showProgress
 * decides whether a save shows loading.
 */
package com.weldalin.mzcz.booksetting;

import androidx.annotation.Nullable;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.vo.BookSettingAttrVo;

public interface BookSettingContract {
    interface BookSettingView extends BaseView<Object> {
        void save(@Nullable String error);
        
        void show(BookSettingAttrVo bookSetting, @Nullable String error);
    }
    
    abstract class BookSettingPresenter extends NetworkBasePresenter<BookSettingView, Object> {
        public abstract void saveBookSetting(boolean showProgress, String id, String content);
        
        public abstract void loadBookSetting(String id);
    }
}
