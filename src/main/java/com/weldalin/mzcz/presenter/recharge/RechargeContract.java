/*
 * Declares the recharge screen's view callbacks and the presenter operations that fill them: three
 * list loaders report through getRechargeList, and two conversions report through convertResult.
 */
package com.weldalin.mzcz.presenter.recharge;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.vo.recharge.RechargeMbVo;

import java.util.List;

public interface RechargeContract {

    interface RechargeView extends BaseView<Object> {
        /**
         * The implementation passes either a list with a null message or a null list with the
         * failure message.
         */
        void getRechargeList(List<RechargeMbVo> list, String msg);
        void convertResult(String success, String msg);
        void updateWalletInfo();
    }

    abstract class RechargePresenter extends NetworkBasePresenter<RechargeView, Object> {
        public abstract void getRechargeMbPage();
        public abstract void getRechargeMbRecords();
        public abstract void getRechargeMbDiscounts();
        public abstract void convertMzToMb(RechargeMbVo purchase);
        public abstract void convertMbToMs(RechargeMbVo purchase);
    }
}
