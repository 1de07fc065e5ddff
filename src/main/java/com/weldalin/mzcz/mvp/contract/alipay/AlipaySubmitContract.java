/*
 * Declares a view that is told the outcome of submitting an Alipay account, and an abstract
 * network presenter that performs the submission.
 */
package com.weldalin.mzcz.mvp.contract.alipay;

import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.base.BaseView;

public interface AlipaySubmitContract {

    interface SubmitView extends BaseView<Object> {
        void submitAlipay(String errorMessage);
    }

    abstract class SubmitPresenter extends NetworkBasePresenter<SubmitView, Object> {

        public abstract void submit(String account, String realName);
    }
}
