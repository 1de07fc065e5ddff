/*
 * Declares view callbacks for a user status flag change and for a refresh; the presenter adds
 * nothing to its base type.
 */
package com.weldalin.mzcz.circle;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;

public interface UserStatusContract {

    interface View2 extends BaseView<Object> {

        void onUserStatusChange(boolean enabled);
        void onRefresh();
    }

    abstract class Presenter extends NetworkBasePresenter<View2, Object> {

    }
}
