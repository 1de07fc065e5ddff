/*
 * Drives the two network steps of sign-up for a RegisterView: requesting an SMS code for a phone
 * number, and creating the account from phone, password, code and nickname. Each request is
 * wrapped by bindPresenter and bindLifecycle, then handed to a BaseSubscriber wrapped by
 * MzczApiService, whose start and stop hooks show and hide loading. Results reach the view only
 * while it is attached. A null error message means success, and on failure register passes a null
 * phone and null data.
 */
package com.weldalin.mzcz.login;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.sellarel.fdroid.mvp.model.api.bean.BaseSubscriber;
import com.weldalin.mzcz.data.bean.dto.RegisterInfoDto;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;

public class RegisterPresenterImpl extends RegisterContract.RegisterPresenter {

    @Override
    public void sendCode(String phone) {
        // Uses sendRegisterCode(phone), the same call VerifyCodePresenterImpl makes for type
        // "register".
        bindLifecycle(bindPresenter(MzczApiService.getInstance().sendRegisterCode(phone), this))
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
    public void register(String phone, String password, String code, String nickname) {
        // The account is always registered with the fixed value "mobile". subscribeOn(io) and
        // observeOn(main) keep the request off the UI thread and deliver the view callbacks on the
        // main thread.
        bindLifecycle(bindPresenter(MzczApiService.getInstance().registerAccount(phone, password, code, nickname,"mobile"), this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<RegisterInfoDto>() {

                    @Override
                    public void start() {
                        showLoading();
                    }

                    @Override
                    public void stop() {
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(RegisterInfoDto registerInfoDto) {
                        if (isViewAttached()) {
                            // The phone comes from the method argument captured by the anonymous
                            // subscriber, not from the response.
                            view.register(phone, registerInfoDto, null);
                        }
                    }

                    @Override
                    public void onError(Throwable e, String errorMessage) {
                        if (isViewAttached()) {
                            view.register(null, null, errorMessage);
                        }
                    }

                }));
    }
}
