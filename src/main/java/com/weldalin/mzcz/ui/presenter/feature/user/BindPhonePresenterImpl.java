/*
 * Binds a mobile number by calling the register-mobile endpoint, then updates the cached self
 * profile and notifies listeners before reporting to the view.
 */
package com.weldalin.mzcz.ui.presenter.feature.user;

import com.sellarel.fdroid.mvp.model.api.bean.LifecycleSubscriber;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.data.bean.dto.RegisterInfoDto;
import com.weldalin.mzcz.data.bean.po.SelfInfo;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;

public class BindPhonePresenterImpl extends BindPhoneContract.BindPhonePresenter {
    @Override
    public void bindPhone(String mobile, String code) {
        bindLifecycle(MzczApiService.getInstance().registerMobile(mobile, code))
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new LifecycleSubscriber<RegisterInfoDto>() {
                    @Override
                    public void onSuccess(RegisterInfoDto data) {
                        // The session's self record is updated even when the view has detached, so
                        // the phone and mzOpenId are kept in memory for other screens.
                        // postUserInfoEvent runs after both fields are set, so listeners see the
                        // new values.
                        SelfInfo info = SessionManager.getSelf();
                        info.phone = mobile;
                        info.mz = data.mzOpenId;
                        SessionManager.postUserInfoEvent();
                        
                        if (isViewAttached()) {
                            view.bindPhone(mobile, data, null);
                        }
                    }
    
                    @Override
                    public void onError(Throwable e, String message) {
                        if (isViewAttached()) {
                            // Both data arguments are null on failure; only the message is filled.
                            view.bindPhone(null, null, message);
                        }
                    }
                }));
    }
}
