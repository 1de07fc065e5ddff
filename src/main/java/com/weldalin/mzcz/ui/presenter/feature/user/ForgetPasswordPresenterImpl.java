/*
 * Resets the password through the API, shows loading for the length of the request, and echoes the
 * phone number to the view on success.
 */
package com.weldalin.mzcz.ui.presenter.feature.user;

import com.sellarel.fdroid.mvp.model.api.bean.BaseSubscriber;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;

public class ForgetPasswordPresenterImpl extends ForgetPasswordContract.ForgetPasswordPresenter {
    @Override
    public void forget(String phone, String code, String newPassword) {
        bindLifecycle(bindPresenter(MzczApiService.getInstance().resetPassword(phone, code, newPassword), this))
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
                        // The result is dropped if the view detached during the request.
                        if (isViewAttached()) {
                            // The response carries no data, so the view receives the phone the
                            // caller passed in.
                            view.forget(phone, null);
                        }
                    }
    
                    @Override
                    public void onError(Throwable e, String message) {
                        if (isViewAttached()) {
                            // On failure the phone is null and only the message is filled.
                            view.forget(null, message);
                        }
                    }
                }));
    }
}
