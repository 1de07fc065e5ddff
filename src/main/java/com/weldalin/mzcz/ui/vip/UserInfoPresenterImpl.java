/*
 * When loading starts, listens on the RxBus for RefreshEvent2 and calls updateUserInfo on the main
 * thread for each event while the view is attached.
 */
package com.weldalin.mzcz.ui.vip;

import io.reactivex.android.schedulers.AndroidSchedulers;
import com.sellarel.fdroid.mvp.FDActivity;
import common.helper.app.util.RxBus;
import com.weldalin.mzcz.event.RefreshEvent2;
import com.trello.rxlifecycle3.android.ActivityEvent;


public class UserInfoPresenterImpl extends UserInfoContract.UserInfoPresenter {

    @Override
    public void onLoadStart() {
        // 订阅刷新事件, 页面销毁时自动解除
        RxBus.addSubscription(RxBus.getDefault().toObservable(RefreshEvent2.class)
                .compose(((FDActivity) view).bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(v -> {
                    if (isViewAttached()) view.updateUserInfo();
                })
        );
    }
}
