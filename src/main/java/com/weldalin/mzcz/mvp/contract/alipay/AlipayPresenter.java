/*
 * Loads the user's Alipay binding and binds a new account, and passes each outcome to the attached
 * view. Both requests use the same chain: bindPresenter and bindLifecycle wrap the API call, and a
 * wrapped BaseSubscriber subscribes to it, with start and stop showing and hiding loading. Info
 * loading sends showAlipayInfo one of three shapes: data with no message, nothing at all for a 400
 * code, or no data with an error message.
 */
package com.weldalin.mzcz.mvp.contract.alipay;

import com.sellarel.fdroid.exception.ApiException;
import com.sellarel.fdroid.mvp.model.api.bean.BaseSubscriber;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.data.bean.vo.AlipayInfoVo;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;

public class AlipayPresenter extends AlipayContract.Presenter {

    @Override
    public void loadAlipayInfo() {
        // The response is mapped into a view object before it reaches the subscriber, so onSuccess
        // only ever sees an AlipayInfoVo.
        bindLifecycle(bindPresenter(MzczApiService.getInstance()
                .fetchAlipayInfo(), this))
                .map(dto -> {
                    AlipayInfoVo vo = new AlipayInfoVo();
                    // The avatar comes from the cached session user, not from the response; only
                    // the name and account are copied from the result.
                    vo.avatar = SessionManager.getSelf().avatar;
                    vo.name = dto.alipayName;
                    vo.account = dto.alipayAccount;
                    return vo;
                })
                .subscribe(MzczApiService.getInstance()
                        .wrapSubscriber(new BaseSubscriber<AlipayInfoVo>() {
                            @Override public void start() {
                                showLoading();
                            }

                            @Override public void stop() {
                                hideLoading();
                            }

                            @Override
                            public void onSuccess(AlipayInfoVo vo) {
                                // The answer arrives asynchronously, so the view is only called
                                // while one is still attached.
                                if (isViewAttached()) {
                                    view.showAlipayInfo(vo, null);
                                }
                            }

                            // A 400 code is treated as an empty binding: the view gets (null,
                            // null), with no data and no error text. Any other code returns true
                            // and leaves the view untouched here.
                            @Override
                            public boolean onApiError(ApiException ex) {
                                // 400 时展示空信息, 不提示错误
                                if (ex.getCode() == 400) {
                                    if (isViewAttached()) {
                                        view.showAlipayInfo(null, null);
                                    }
                                    return false;
                                }
                                return true;
                            }

                            @Override
                            public void onError(Throwable t, String errorMessage) {
                                // Errors use the same callback as success but with null info and a
                                // message, so the view tells the cases apart by which argument is
                                // set.
                                if (isViewAttached()) {
                                    view.showAlipayInfo(null, errorMessage);
                                }
                            }
                        })
                );
    }

    /**
     * Sends the same bindAlipayAccount request as AlipaySubmitPresenter.submit, but reports to
     * View2.binding. A null message there means success.
     */
    @Override
    public void bind(String account, String realName) {
        bindLifecycle(bindPresenter(MzczApiService.getInstance().bindAlipayAccount(account, realName), this))
                .subscribe(MzczApiService.getInstance()
                        .wrapSubscriber(new BaseSubscriber<Void>() {
                            @Override public void start() {
                                showLoading();
                            }

                            @Override public void stop() {
                                hideLoading();
                            }

                            @Override
                            public void onSuccess(Void data) {
                                if (isViewAttached()) {
                                    view.binding(null);
                                }
                            }

                            @Override
                            public void onError(Throwable t, String errorMessage) {
                                if (isViewAttached()) {
                                    view.binding(errorMessage);
                                }
                            }
                        }));
    }
}
