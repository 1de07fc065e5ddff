/*
 * Backs the change-phone screen with three network calls: send a code, verify it, and bind the new
 * number. Each call wraps its request with bindPresenter and bindLifecycle and subscribes through
 * the service's wrapSubscriber. Each shows loading while it runs and hands the outcome to the
 * matching view callback, passing null for the error on success or the error message on failure. A
 * successful bind also updates and saves the signed-in user's phone in SessionManager.
 */
package com.weldalin.mzcz.mvp.view.community.self;

import com.sellarel.fdroid.mvp.model.api.bean.BaseSubscriber;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;

public class ChangePhonePresenter extends ChangePhoneContract.Presenter {
    @Override
    public void verifyCode(String phone, String code) {
        // The code is checked for the "bind" purpose against the bare new number.
        bindLifecycle(bindPresenter(MzczApiService.getInstance().verifyCode("bind", phone, code), this))
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<Void>() {
                    @Override
                    public void start() {
                        // Loading shows when the request starts and hides when it stops, whatever
                        // the outcome.
                        showLoading();
                    }

                    @Override
                    public void stop() {
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(Void aVoid) {
                        // Results reach the view only while it is still attached, so a closed
                        // screen gets no callback.
                        if (isViewAttached()) {
                            view.verifyCode(code, null);
                        }
                    }

                    @Override
                    public void onError(Throwable e, String errorMsg) {
                        if (isViewAttached()) {
                            // On failure the code argument is null, and only the error message is
                            // passed.
                            view.verifyCode(null, errorMsg);
                        }
                    }
                }));
    }

    @Override
    public void changePhone(String phone) {
        bindLifecycle(bindPresenter(MzczApiService.getInstance().bindMobile(phone), this))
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
                    public void onSuccess(Void aVoid) {
                        SessionManager.getInstance();
                        // The session's phone is updated and saved before the attachment check, so
                        // it changes even if the screen has already closed.
                        SessionManager.getSelf().phone = phone;
                        SessionManager.saveSelf();
                        if (isViewAttached()) {
                            view.changePhone(null);
                        }
                    }

                    @Override
                    public void onError(Throwable e, String errorMsg) {
                        if (isViewAttached()) {
                            view.changePhone(errorMsg);
                        }
                    }
                }));
    }

    @Override
    public void sendCode(String phone) {
        // The number is sent as given, already combined with its area by the caller.
        bindLifecycle(bindPresenter(MzczApiService.getInstance().sendBindMobileCode(phone), this))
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
                    public void onSuccess(Void aVoid) {
                        if (isViewAttached()) {
                            view.sendCode(null);
                        }
                    }

                    @Override
                    public void onError(Throwable e, String errorMsg) {
                        if (isViewAttached()) {
                            view.sendCode(errorMsg);
                        }
                    }
                }));
    }
}
