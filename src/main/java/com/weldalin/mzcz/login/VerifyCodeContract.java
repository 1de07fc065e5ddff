package com.weldalin.mzcz.login;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;

/**
 * 获取短信验证码Contract
 */
public interface VerifyCodeContract {

    /**
     * Both callbacks take a null error message to mean success.
     */
    interface VerifyCodeView extends BaseView<Object> {

        /**
         * 发送短信验证码
         *
         * @param errorMessage 错误信息，为null则表示发送成功
         */
        void sendCode(String errorMessage);

        /**
         * 验证短信验证码
         *
         * @param phone        手机号
         * @param code         验证码
         * @param errorMessage 错误信息，为null则表示验证成功
         */
        void verifyCode(String phone, String code, String errorMessage);
    }

    /**
     * sendCode accepts only "register", "forget" or "bind"; verifyCode passes its type on as
     * given.
     */
    abstract class VerifyCodePresenter extends NetworkBasePresenter<VerifyCodeView, Object> {

        /**
         * 发送短信验证码
         *
         * @param type 类型，register、forget、bind
         * @param phone 手机号码
         */
        public abstract void sendCode(String type, String phone);

        /**
         * 验证短信验证码
         * 
         * @param type 类型
         * @param phone 手机号码
         * @param code 验证码
         */
        public abstract void verifyCode(String type, String phone, String code);
    }
}
