/*
 * Contract for the combined wallet summary: the presenter's loadWalletInfo answers through the
 * view's loadWalletInfo with either a filled WalletInfoVo or an error string.
 */
package com.weldalin.mzcz.wallet.presenter;

import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.data.bean.vo.WalletInfoVo;

public interface WalletInfoContract {
    interface WalletInfoView extends BaseView<Object> {

        void loadWalletInfo(WalletInfoVo vo, String error);
    }

    abstract class WalletInfoPresenter extends NetworkBasePresenter<WalletInfoView, Object> {

        public abstract void loadWalletInfo();
    }
}
