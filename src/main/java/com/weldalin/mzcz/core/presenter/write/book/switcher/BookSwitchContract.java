package com.weldalin.mzcz.core.presenter.write.book.switcher;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;

/**
 * The editor's directory drawer: its chapter and outline pages load their own lists, so the
 * drawer itself loads nothing.
 */
public interface BookSwitchContract {

    interface View2 extends BaseView<Object> {
    }

    abstract class Presenter extends NetworkBasePresenter<View2, Object> {
    }
}
