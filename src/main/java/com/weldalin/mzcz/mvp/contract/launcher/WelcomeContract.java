package com.weldalin.mzcz.mvp.contract.launcher;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;

/**
 * The onboarding pager only shows pictures; it loads no data.
 */
public interface WelcomeContract {

    interface View2 extends BaseView<Object> {
    }

    abstract class Presenter extends NetworkBasePresenter<View2, Object> {
    }
}
