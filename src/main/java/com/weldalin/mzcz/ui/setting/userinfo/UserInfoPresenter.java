package com.weldalin.mzcz.ui.setting.userinfo;

import common.tools.core.rx.RxBus;

import com.weldalin.mzcz.event.RefreshEvent2;
import com.trello.rxlifecycle3.android.ActivityEvent;

import io.reactivex.q0.d.a;
import io.reactivex.s0.g_2;

public class UserInfoPresenter extends UserInfoContract.UserInfoBasePresenter {

	/**
	 * The subscription is added to RxBus and bound until the activity's DESTROY event. Events
	 * after that never reach the view.
	 */
	@Override
	public void onLoadStart() {
		// 收到刷新事件后更新用户信息
		RxBus.addSubscription(RxBus.getDefault().toObservable(RefreshEvent2.class)
				.a(getLifecycleProvider().bindUntilEvent(ActivityEvent.DESTROY))
				.a(a.a())
				.j((g_2<RefreshEvent2>) event -> {
					if (isViewAttached()) {
						mView.updateUserInfo();
					}
				}));
	}
}
