/*
 * Submits an Alipay account and real name to the binding endpoint and reports the result to the
 * attached SubmitView as a single message argument.
 */
package com.weldalin.mzcz.mvp.contract.alipay;

import com.sellarel.fdroid.mvp.model.api.bean.BaseSubscriber;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;

public class AlipaySubmitPresenter extends AlipaySubmitContract.SubmitPresenter {

    /**
     * Sends the same bindAlipayAccount request as AlipayPresenter.bind, but reports to
     * SubmitView.submitAlipay instead of View2. Loading is shown from start to stop.
     */
    @Override
    public void submit(String account, String realName) {
        // The account and realName go to the API exactly as given; this presenter does not check
        // them for empty values.
        bindLifecycle(bindPresenter(MzczApiService.getInstance().bindAlipayAccount(account, realName), this))
                .subscribe(MzczApiService.getInstance()
                        .wrapSubscriber(new BaseSubscriber<Void>() {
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
                                // A null message tells the view the submission succeeded; the call
                                // is skipped when no view is attached.
                                if (isViewAttached()) {
                                    view.submitAlipay(null);
                                }
                            }

                            @Override
                            public void onError(Throwable t, String errorMessage) {
                                // On failure the view receives the message supplied to this
                                // subscriber; the Throwable itself is not passed on, so the view
                                // sees only text.
                                if (isViewAttached()) {
                                    view.submitAlipay(errorMessage);
                                }
                            }
                        }));
    }
}
