package com.weldalin.mzcz.login;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.dto.RegisterInfoDto;

/**
 * Contract for registering by phone: send an SMS code, then register with it.
 */
public interface RegisterContract {

    interface RegisterView extends BaseView<Object> {

        /**
         * 发送短信验证码
         *
         * @param errorMessage 错误信息，为null则表示发送成功
         */
        void sendCode(String errorMessage);

        /**
         * 账号注册
         *
         * @param phone        注册的账号，为null则表示注册失败
         * @param errorMessage 错误信息，为null则表示注册成功
         */
        void register(String phone, RegisterInfoDto token, String errorMessage);
    }

    /**
     * Results go to the view method of the same base name, and a null error message means success.
     */
    abstract class RegisterPresenter extends NetworkBasePresenter<RegisterView, Object> {

        /**
         * 发送短信验证码
         *
         * @param phone 手机号码
         */
        public abstract void sendCode(String phone);

        /**
         * 账号注册
         *
         * @param phone    手机号码
         * @param password 密码
         * @param code     验证码
         * @param nickname 用户名
         */
        public abstract void register(String phone, String password, String code, String nickname);

    }

}
