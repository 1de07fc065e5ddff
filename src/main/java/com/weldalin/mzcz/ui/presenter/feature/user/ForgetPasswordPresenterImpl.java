package com.weldalin.mzcz.ui.presenter.feature.user;

import com.sellarel.fdroid.mvp.model.api.bean.d_2;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;

public class ForgetPasswordPresenterImpl extends ForgetPasswordContract.ForgetPasswordPresenter {
    @Override
    public void forget2(String phone, String code, String newPassword) {
        bindLifecycle(withPresenter(MzczApiService.getInstance().sendRegisterCode(phone, code, newPassword), this))
                .subscribe(MzczApiService.getInstance().subscriber(new d_2<Void>() {
                    @Override
                    public void start() {
                        showLoading();
                    }
    
                    @Override
                    public void stop() {
                        hideLoading();
                    }
    
                    @Override
                    public void a(Void data) {
                        if (isActive()) {
                            view.forget(phone, null);
                        }
                    }
    
                    @Override
                    public void a(Throwable e, String message) {
                        if (isActive()) {
                            view.forget(null, message);
                        }
                    }
                }));
    }
}
