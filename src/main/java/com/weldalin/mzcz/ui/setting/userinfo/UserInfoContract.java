/*
 * Declares a user info contract whose view is told to refresh its user details.
 */
package com.weldalin.mzcz.ui.setting.userinfo;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;

public interface UserInfoContract {

	abstract class UserInfoBasePresenter extends NetworkBasePresenter<UserInfoView, Object> {

	}

	interface UserInfoView extends BaseView<Object> {

		void updateUserInfo();
	}
}
