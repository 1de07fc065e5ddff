/*
 * Pairs the about page's view and presenter types; the presenter adds nothing to the network base
 * presenter.
 */
package com.weldalin.mzcz.mvp.presenter.common;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;

/**
 * 关于：页面自己查询版本，Presenter 不加载数据
 */
public interface AboutContract {
    interface AboutView extends BaseView<Object> {
    }

    abstract class AboutPresenter extends NetworkBasePresenter<AboutView, Object> {
    }
}
