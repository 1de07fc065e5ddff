/*
 * Submits a lock password through setPasswordLock, with closeLock sending an empty string. Only
 * after the request succeeds does it store the password in the session, persist it and let the
 * view enter. On failure it passes the error message to the view.
 */
package com.weldalin.mzcz.presenter.login;

import com.sellarel.fdroid.mvp.model.api.bean.BaseSubscriber;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;

public class LoginPresenterImpl extends LoginContract.LoginPresenter {

    private void doLogin(String password) {
        bindLifecycle(applySchedulers(MzczApiService.getInstance().setPasswordLock(password)))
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
                        // The session is saved only on success, so a rejected change leaves the
                        // locally stored lock as it was.
                        SessionManager.getSelf().lock = password;
                        SessionManager.saveSelf();
                        if (isViewAttached()) view.enter();
                    }

                    @Override
                    public void onError(Throwable t, String errorMessage) {
                        if (isViewAttached()) view.error(errorMessage);
                    }
                }));
    }

    @Override
    public void savePattern(String password) {
        doLogin(password);
    }

    @Override
    public void closeLock() {
        doLogin("");
    }
}
