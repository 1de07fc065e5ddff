/*
 * Contract for binding a phone number with a code. On success the view receives the phone and the
 * returned registration info, and on failure it receives nulls with an error message.
 */
package com.weldalin.mzcz.ui.presenter.feature.user;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.dto.RegisterInfoDto;

public interface BindPhoneContract {
    interface BindPhoneView extends BaseView<Object> {
        /**
         * 绑定手机
         *
         * @param phone 手机号码
         * @param info  绑定成功后注册信息
         */
        void bindPhone(String phone, RegisterInfoDto info, String error);
    }
    
    abstract class BindPhonePresenter extends NetworkBasePresenter<BindPhoneView, Object> {
        public abstract void bindPhone(String phone, String code);
    }
}
