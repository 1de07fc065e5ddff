/*
 * Declares the view and presenter for a book's setting groups. Loading turns a book id into group
 * cards, and saving stores the order of the given cards. Each view callback gets an error that is
 * null on success.
 */
package com.weldalin.mzcz.booksetting;

import androidx.annotation.Nullable;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.vo.BookSettingGroupCardVo;

import java.util.List;

public interface BookSettingGroupContract {
    interface BookSettingGroupView extends BaseView<Object> {
        void save(@Nullable String error);
        
        void showBookSettingGroups(List<BookSettingGroupCardVo> cards, @Nullable String error);
    }
    
    abstract class BookSettingGroupPresenter extends NetworkBasePresenter<BookSettingGroupView, Object> {
        public abstract void saveGroupOrder(List<BookSettingGroupCardVo> cards);
        
        public abstract void loadBookSettingGroups(String bookId);
    }
}
