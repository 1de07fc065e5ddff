/*
 * Declares an empty view and presenter pair for third-party login, with the presenter built on
 * NetworkBasePresenter over that view.
 */
package com.weldalin.mzcz.login;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;

public interface ThirdPartyLoginContract2 {

    interface ContractView extends BaseView<Object> {}

    abstract class ContractPresenter extends NetworkBasePresenter<ContractView, Object> {}
}
