/*
 * Sends and checks SMS verification codes for a VerifyCodeView. sendCode picks one of three send
 * requests by type, and verifyCode passes type, phone and code to the server unchanged. Both
 * subscribe through bindPresenter and bindLifecycle with a wrapped BaseSubscriber that shows
 * loading in start and hides it in stop. They report to the view only while it is attached, and a
 * null error means success.
 */
package com.weldalin.mzcz.login;

import com.sellarel.fdroid.mvp.model.api.bean.BaseSubscriber;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;

public class VerifyCodePresenterImpl extends VerifyCodeContract.VerifyCodePresenter {

    @Override
    public void sendCode(String type, String phone) {
        io.reactivex.Observable<Void> verifyCode;
        // Types other than "register", "forget" and "bind" get 验证码类型错误 and no request, and loading
        // is never shown. A null type throws NullPointerException from the string switch.
        switch (type) {
            case "register":
                verifyCode = MzczApiService.getInstance().sendRegisterCode(phone);
                break;
            case "forget":
                verifyCode = MzczApiService.getInstance().sendForgetPasswordCode(phone);
                break;
            case "bind":
                verifyCode = MzczApiService.getInstance().sendBindMobileCode(phone);
                break;
            default:
                if (isViewAttached()) {
                    view.sendCode("验证码类型错误");
                }
                return;
        }

        bindLifecycle(bindPresenter(verifyCode, this))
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
                    public void onError(Throwable e, String errorMessage) {
                        if (isViewAttached()) {
                            view.sendCode(errorMessage);
                        }
                    }

                }));
    }

    @Override
    public void verifyCode(String type, String phone, String code) {
        // The type is not checked here, so any value reaches the server as given.
        bindLifecycle(bindPresenter(MzczApiService.getInstance().verifyCode(type, phone, code), this))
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
                            // On success the caller's phone and code are echoed back to the view;
                            // on error both are null alongside the message.
                            view.verifyCode(phone, code, null);
                        }
                    }

                    @Override
                    public void onError(Throwable e, String errorMessage) {
                        if (isViewAttached()) {
                            view.verifyCode(null, null, errorMessage);
                        }
                    }

                }));
    }
}
