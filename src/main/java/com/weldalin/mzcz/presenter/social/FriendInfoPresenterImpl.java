package com.weldalin.mzcz.presenter.social;

import com.sellarel.fdroid.mvp.model.api.bean.BaseSubscriber;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;

public class FriendInfoPresenterImpl extends FriendInfoContract.FriendInfoPresenter {

    @Override
    public void updateInfo(String remark, String introduce) {

        // remark and introduce go to setFriendRemark in that order. The loading indicator spans start
        // to stop, and the view hears back through showUpdateResult on both outcomes.
        bindLifecycle(bindPresenter(MzczApiService.getInstance().setFriendRemark(remark, introduce), this))
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<Void>() {

                    @Override
                    public void start() {
                        showLoading();
                    }

                    @Override
                    public void stop() {
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(Void data) {
                        if (isViewAttached()) view.showUpdateResult(null);
                    }

                    @Override
                    public void onError(Throwable t, String errorMessage) {
                        if (isViewAttached()) view.showUpdateResult(errorMessage);
                    }

                }));

    }

}
