package com.weldalin.mzcz.ui.vip;

import io.reactivex.android.schedulers.AndroidSchedulers;
import c.h.a.e.e_2;
import com.weldalin.mzcz.event.RefreshEvent2;
import com.trello.rxlifecycle3.android.ActivityEvent;


public class UserInfoPresenterImpl extends UserInfoContract.UserInfoPresenter {

    @Override
    public void onLoadStart() {
        // 订阅刷新事件, 页面销毁时自动解除
        e_2.a(e_2.b().a(RefreshEvent2.class)
                .a(getLifecycleProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .j(v -> {
                    // Events that arrive while the presenter is inactive are ignored. The
                    // subscription itself lasts until DESTROY.
                    if (isActive()) view.updateUserInfo();
                })
        );
    }
}
