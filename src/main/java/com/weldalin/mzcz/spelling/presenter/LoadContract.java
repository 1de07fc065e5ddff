/*
 * Declares the view and presenter pair for a loading screen: the presenter loads data, and the
 * view shows text.
 */
package com.weldalin.mzcz.spelling.presenter;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;

public interface LoadContract {
    interface View2 extends BaseView<Object> {
        void showText(String string);
    }

    public abstract class Presenter extends NetworkBasePresenter<View2, Object> {
        public abstract void loadData();
    }
}
