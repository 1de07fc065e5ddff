/*
 * Declares the splash MVP pair, an empty view and presenter that add nothing to their base types.
 */
package com.weldalin.mzcz.mvp.presenter.setup;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;

public interface SplashContract {
    interface SplashView extends BaseView<Object> {
    }

    abstract class SplashPresenter extends NetworkBasePresenter<SplashView, Object> {
    }
}
