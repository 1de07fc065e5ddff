/*
 * Fetches the user's real-name certification and submits a new one, and reports each result to the
 * attached view. A successful fetch and a successful submit both mark the cached session user as
 * certified and save it, so later reads of the session see the new state. A load error with code
 * 400 is shown as empty info, not as an error.
 */
package com.weldalin.mzcz.mvp.contract.certification;

import com.sellarel.fdroid.exception.ApiException;
import com.sellarel.fdroid.mvp.model.api.bean.BaseSubscriber;
import com.sellarel.fdroid.mvp.model.api.bean.Optional;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.data.bean.vo.CertificationInfoVo;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

public class CertificationPresenter extends CertificationContract.Presenter {

    @Override
    public void loadCertificationInfo() {
        bindLifecycle(bindPresenter(MzczApiService.getInstance().fetchCertification(), this))
                .map(dto -> {
                    // 缓存修改认证状态
                    SessionManager.getSelf().isCertification = true;
                    SessionManager.saveSelf();

                    CertificationInfoVo vo = new CertificationInfoVo();
                    vo.avatar = SessionManager.getSelf().avatar;
                    vo.name = dto.realname;
                    vo.no = dto.idcard;
                    // The document type is not part of the response; every fetched record gets
                    // this fixed ID-card label.
                    vo.type = "身份证";
                    return vo;
                })
                .subscribe(MzczApiService.getInstance()
                        .wrapSubscriber(new BaseSubscriber<CertificationInfoVo>() {
                            @Override public void start() {
                                showLoading();
                            }

                            @Override public void stop() {
                                hideLoading();
                            }

                            @Override
                            public void onSuccess(CertificationInfoVo vo) {
                                if (isViewAttached()) {
                                    view.showCertificationInfo(vo, null);
                                }
                            }

                            // Works like the Alipay info screen: a 400 code gives the view (null,
                            // null) and returns false, while any other code returns true without
                            // calling the view.
                            @Override
                            public boolean onApiError(ApiException ex) {
                                // 400 时展示空信息, 不提示错误
                                if (ex.getCode() == 400) {
                                    if (isViewAttached()) {
                                        view.showCertificationInfo(null, null);
                                    }
                                    return false;
                                }
                                return true;
                            }

                            @Override
                            public void onError(Throwable t, String errorMessage) {
                                // The error path sends null info plus the message, so the view can
                                // tell it from the empty 400 case by the non-null message.
                                if (isViewAttached()) {
                                    view.showCertificationInfo(null, errorMessage);
                                }
                            }
                        })
                );
    }


    @Override
    public void submit(String realName, String idCard) {
        // doOnNext runs only when the submit emits a result, so a failed submit leaves the
        // certified flag unchanged. The flag is saved before observeOn switches to the main
        // thread, where the view callbacks then run.
        bindLifecycle(bindPresenter(MzczApiService.getInstance().submitRealName(realName, idCard), this))
                .doOnNext((Consumer<Optional<Void>>) result -> {
                    // 缓存修改认证状态
                    SessionManager.getSelf().isCertification = true;
                    SessionManager.saveSelf();
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MzczApiService.getInstance().wrapSubscriber(
                new BaseSubscriber<Optional<Void>>() {
                    @Override public void start() {
                        showLoading();
                    }

                    @Override
                    public void stop() {
                        hideLoading();
                    }

                    // Success reaches the view as submit(null). The Optional result itself is never
                    // read.
                    @Override
                    public void onSuccess(Optional<Void> result) {
                        if (isViewAttached()) {
                            view.submit(null);
                        }
                    }

                    @Override
                    public void onError(Throwable t, String errorMessage) {
                        if (isViewAttached()) {
                            view.submit(errorMessage);
                        }
                    }
                }));
    }
}
