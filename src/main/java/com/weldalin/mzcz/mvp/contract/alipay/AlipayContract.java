/*
 * Pairs a view that is handed Alipay account info or an error message, plus the outcome of a bind,
 * with an abstract network presenter that loads that info and binds an account.
 */
package com.weldalin.mzcz.mvp.contract.alipay;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.vo.AlipayInfoVo;

public interface AlipayContract {

    interface View2 extends BaseView<Object> {
        void showAlipayInfo(AlipayInfoVo info, String errorMessage);

        void binding(String errorMessage);
    }

    abstract class Presenter extends NetworkBasePresenter<View2, Object> {

        public abstract void loadAlipayInfo();

        public abstract void bind(String account, String realName);
    }
}
