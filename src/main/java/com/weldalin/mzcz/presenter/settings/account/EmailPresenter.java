/*
 * Sends an email notification setting to the server and, once it is accepted, stores the address
 * and flag in the session copy before telling the view.
 */
package com.weldalin.mzcz.presenter.settings.account;

import com.sellarel.fdroid.mvp.model.api.bean.BaseSubscriber;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.data.bean.po.SelfInfo;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;

public class EmailPresenter extends EmailContract.BaseEmailPresenter {

    @Override
    public void updateEmail(String email, boolean enabled) {
        bindLifecycle(bindPresenter(MzczApiService.getInstance().setEmailNotify(email, enabled), this)).subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<Void>() {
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
                // The session is changed and saved only after the server accepts, so a failed
                // request leaves the stored email untouched.
                SelfInfo self = SessionManager.getSelf();
                self.email = email;
                self.emailStatus = enabled;
                self.save();

                if (isViewAttached()) {
                    view.updateEmail(email, enabled, null);
                }
            }

            @Override
            public void onError(Throwable e, String error) {
                if (isViewAttached()) {
                    // On failure the requested values are still passed back, with the error as
                    // reason.
                    view.updateEmail(email, enabled, error);
                }
            }
        }));
    }
}
