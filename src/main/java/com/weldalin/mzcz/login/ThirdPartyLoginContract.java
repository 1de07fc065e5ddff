/*
 * Narrower login contract: the presenter offers only password login and WeChat, QQ and Sina login,
 * and the view has just the login and loginByOther callbacks, with no ban, register or
 * reset-password callbacks.
 */
package com.weldalin.mzcz.login;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.type.AuthType;

public interface ThirdPartyLoginContract {
    interface View extends BaseView<Object> {
        void loginByOther(@AuthType String authType, String error);

        void login(String error);
    }

    abstract class Presenter extends NetworkBasePresenter<View, Object> {
        public abstract void loginByPassword(String phone, String password);

        public abstract void loginWeixin();
        public abstract void loginQq();
        public abstract void loginSina();
    }
}
