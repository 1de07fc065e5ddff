/*
 * Declares a view that refreshes its user info on request, and a presenter adding nothing to its
 * base.
 */
package com.weldalin.mzcz.ui.vip;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;

public interface UserInfoContract {

    interface UserInfoView extends BaseView<Object> {
        void updateUserInfo();
    }

    abstract class UserInfoPresenter extends NetworkBasePresenter<UserInfoView, Object> {
    }
}
