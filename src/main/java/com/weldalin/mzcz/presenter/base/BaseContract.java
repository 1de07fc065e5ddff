/*
 * Declares a contract whose view and presenter add nothing beyond BaseView and
 * NetworkBasePresenter.
 */
package com.weldalin.mzcz.presenter.base;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;

public interface BaseContract {

    interface BaseContractView extends BaseView<Object> {
    }

    abstract class BaseContractPresenter extends NetworkBasePresenter<BaseContractView, Object> {
    }
}
