/*
 * Empty contract pairing a view and a presenter that declare nothing beyond their base types.
 */
package com.weldalin.mzcz.ui.presenter.feature.user;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;

public interface BlankContract {
    interface BlankView extends BaseView<Object> {
    
    }
    
    abstract class BlankPresenter extends NetworkBasePresenter<BlankView, Object> {
    
    }
}
