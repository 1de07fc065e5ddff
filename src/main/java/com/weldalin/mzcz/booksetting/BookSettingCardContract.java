/*
 * Declares the view and presenter for a screen that loads the settings of one group as cards and
 * saves their order. On success each view callback gets a null error; on failure it gets the
 * message.
 */
package com.weldalin.mzcz.booksetting;

import androidx.annotation.Nullable;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.vo.BookSettingCardVo;

import java.util.List;

public interface BookSettingCardContract {
    interface BookSettingCardView extends BaseView<Object> {
        void save(@Nullable String error);
        
        void showBookSettings(List<BookSettingCardVo> cards, @Nullable String error);
    }
    
    abstract class BookSettingCardPresenter extends NetworkBasePresenter<BookSettingCardView, Object> {
        public abstract void saveBookSettings(List<BookSettingCardVo> cards);
        
        public abstract void loadBookSettings(String groupId);
    }
}
