/*
 * MVP contract for the login screen: the presenter offers password, token and third-party login,
 * registration and password reset, and the view receives each outcome as a callback in which a
 * null error means success.
 */
package com.weldalin.mzcz.login;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.vo.RegisterInfoVo;
import com.weldalin.mzcz.data.type.AuthType;

public interface LoginContract {
    interface View extends BaseView<Object> {

        void loginByOther(@AuthType String authType, String error);

        void login(String error);

        void loginBanned(String message);

        void register(RegisterInfoVo vo);

        /**
         * Success passes the phone with a null error; failure passes a null phone and the message.
         */
        void forget(String phone, String error);
    }

    abstract class Presenter extends NetworkBasePresenter<View, Object> {
        public abstract void loginByPassword(String phone, String password);

        public abstract void loginWeixin();

        public abstract void loginQq();

        public abstract void loginSina();

        public abstract void loginByToken(String token);

        public abstract void resetPassword(String phone,String code, String password);

        public abstract void register(RegisterInfoVo vo);
    }
}
