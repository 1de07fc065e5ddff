/*
 * Contract for resetting a forgotten password. The presenter sends the phone, code and new
 * password, and the view gets the phone back on success, or a null phone with an error.
 */
package com.weldalin.mzcz.ui.presenter.feature.user;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;

public interface ForgetPasswordContract {
    interface ForgetPasswordView extends BaseView<Object> {
        void forget(String phone, String error);
    }
    
    abstract class ForgetPasswordPresenter extends NetworkBasePresenter<ForgetPasswordView, Object> {
        /**
         * 忘记密码
         */
        public abstract void forget(String phone, String code, String newPassword);
    }
}
