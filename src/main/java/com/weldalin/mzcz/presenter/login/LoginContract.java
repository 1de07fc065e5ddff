package com.weldalin.mzcz.presenter.login;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;

public interface LoginContract {

    /**
     * Both methods submit a lock password. closeLock submits an empty one.
     */
    abstract class LoginPresenter extends NetworkBasePresenter<LoginView, Object> {

        /**
         * 以空密码提交锁定设置，即关闭手势锁
         */
        public abstract void closeLock();

        /**
         * 提交手势密码
         */
        public abstract void savePattern(String password);

    }

    /**
     * enter follows a successful submit, and error receives the server message.
     */
    interface LoginView extends BaseView<Object> {

        void enter();

        void error(String message);
    }
}
