package com.weldalin.mzcz.presenter.login;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;

public interface LoginContract {

    /**
     * Both methods submit a lock password. The token variant submits an empty one.
     */
    abstract class LoginPresenter extends NetworkBasePresenter<LoginView, Object> {

        /**
         * 以空密码提交锁定设置
         */
        public abstract void loginWithToken();

        /**
         * 提交锁定密码
         */
        public abstract void loginWithAccount(String password);

    }

    /**
     * enter follows a successful submit, and error receives the server message.
     */
    interface LoginView extends BaseView<Object> {

        void enter();

        void error(String s);
    }
}
