/*
 * Declares a view and presenter pair for a setting detail screen; neither adds any method beyond
 * its base type.
 */
package com.weldalin.mzcz.booksetting;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;

public interface BookSettingDetailContract {
    interface BookSettingDetailView extends BaseView<Object> {
    
    }
    
    abstract class BookSettingDetailPresenter extends NetworkBasePresenter<BookSettingDetailView, Object> {
    
    }
}
