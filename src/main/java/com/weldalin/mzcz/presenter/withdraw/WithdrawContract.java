/*
 * Declares the withdraw screen's view callbacks and the presenter operations that drive them:
 * wallet loading, Alipay info loading and a withdraw request. Each result callback gets either
 * data or a failure message, and withdrawApplyTips carries a server message for one error code.
 */
package com.weldalin.mzcz.presenter.withdraw;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.dto.WalletMzInfoDto;
import com.weldalin.mzcz.data.bean.dto.WalletWithdrawApplyResult;
import com.weldalin.mzcz.data.bean.vo.AlipayInfoVo;

public interface WithdrawContract {
    interface WithdrawView extends BaseView<Object> {
        void checkWithdraw(WalletMzInfoDto wallet, String msg);
        void showAlipayInfo(AlipayInfoVo alipayInfo, String msg);
        void withdrawApplyTips(String msg);
        void withdrawApply(WalletWithdrawApplyResult result, String msg);
    }

    abstract class WithdrawPresenter extends NetworkBasePresenter<WithdrawView, Object> {
        public abstract void loadWalletInfo();
        public abstract void loadAlipayInfo();
        public abstract void applyWithdraw(double amount);
    }
}
