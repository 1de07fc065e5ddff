package com.weldalin.mzcz.mvp.view.community.self;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;

public interface ChangePhoneContract {
    /**
     * In every callback a null errorMsg means success.
     */
    interface View2 extends BaseView<Object> {
        /**
         * 发送验证码
         * @param errorMsg 错误消息
         */
        void sendCode(String errorMsg);

        /**
         * 校验验证码
         * @param code 验证码
         * @param errorMsg 错误消息
         */
        void verifyCode(String code, String errorMsg);

        /**
         * 更换电话
         * @param errorMsg 错误消息
         */
        void changePhone(String errorMsg);
    }

    /**
     * Callers pass sendCode the number already combined with its area. verifyCode and
     * changePhone get it without.
     */
    abstract class Presenter extends NetworkBasePresenter<View2, Object> {
        /**
         * 发送验证码
         * @param phone 电话
         */
        public abstract void sendCode(String phone);

        /**
         * 校验验证码
         * @param phone 新电话
         * @param code 验证码
         */
        public abstract void verifyCode(String phone, String code);

        /**
         * 更换电话
         */
        public abstract void changePhone(String phone);
    }
}
