/*
 * Declares the email notification pair: the presenter sends an address and an on/off flag, and the
 * view gets both back with a reason, null on success.
 */
package com.weldalin.mzcz.presenter.settings.account;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;

public interface EmailContract {

    interface EmailView extends BaseView<Object> {

        /**
         * 修改绑定邮箱通知的状态
         */
        void updateEmail(String email, boolean success, String reason);
    }

    abstract class BaseEmailPresenter extends NetworkBasePresenter<EmailView, Object> {

        public abstract void updateEmail(String email, boolean enabled);
    }
}
