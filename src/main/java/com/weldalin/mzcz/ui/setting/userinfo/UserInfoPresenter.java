/*
 * Keeps the user info view in step with refresh events sent over the app event bus, and the
 * subscription ends when the hosting activity is destroyed.
 */
package com.weldalin.mzcz.ui.setting.userinfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import com.sellarel.fdroid.mvp.FDActivity;
import common.helper.app.util.RxBus;

import com.weldalin.mzcz.event.RefreshEvent2;
import com.trello.rxlifecycle3.android.ActivityEvent;

import io.reactivex.functions.Consumer;

public class UserInfoPresenter extends UserInfoContract.UserInfoBasePresenter {

	/**
	 * The view must be an FDActivity, because the cast ties the subscription to its destroy event;
	 * any other view type throws ClassCastException.
	 */
	@Override
	public void onLoadStart() {
		// 收到刷新事件后更新用户信息
		RxBus.addSubscription(RxBus.getDefault().toObservable(RefreshEvent2.class)
				.compose(((FDActivity) view).bindUntilEvent(ActivityEvent.DESTROY))
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe((Consumer<RefreshEvent2>) event -> {
					if (isViewAttached()) {
						view.updateUserInfo();
					}
				}));
	}
}
