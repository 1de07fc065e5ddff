/*
 * Declares a user status presenter with no methods of its own and a view that takes unread and
 * total counts and an enabled flag.
 */
package com.weldalin.mzcz.presenter.post;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;

public interface UserStatusContract {

    abstract class UserStatusPresenter extends NetworkBasePresenter<UserStatusView, Object> {

    }

    interface UserStatusView extends BaseView<Object> {

        void showUnreadCount(int count);

        void showTotalCount(int count);

        void userStatus(boolean enabled);

    }
}
