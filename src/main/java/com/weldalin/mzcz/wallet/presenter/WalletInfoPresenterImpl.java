/*
 * Fetches the wallet once and turns it into a WalletInfoVo. The VO holds a formatted total and a
 * detail line for each of ms, mb and mz, and the view receives it on the main thread. In the same
 * mapping step, before the VO is built, the fetched wallet is passed to
 * SessionManager.applyWallet. Loading is shown while the request runs. The subscription ends at
 * the activity's DESTROY event.
 */
package com.weldalin.mzcz.wallet.presenter;

import com.sellarel.fdroid.mvp.model.api.bean.BaseSubscriber;
import com.weldalin.mzcz.data.bean.vo.WalletInfoVo;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.utils.NumberFormatUtils;
import com.trello.rxlifecycle3.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Locale;

public class WalletInfoPresenterImpl extends WalletInfoContract.WalletInfoPresenter {

    @Override
    public void loadWalletInfo() {
        bindUntilEvent(bindPresenter(MzczApiService.getInstance().getWallet(), this), ActivityEvent.DESTROY)
            .map(dto -> {
                // This is called only when the fetch succeeds, because the mapping step does not
                // run on error.
                SessionManager.applyWallet(dto);    // 同时刷新我的钱包数据
                WalletInfoVo vo = new WalletInfoVo();
                // Each total's intValue is widened to long so that the thousands separators can be
                // added.
                vo.ms = NumberFormatUtils.addThousandsSeparators((long) dto.msWallet.total.intValue());
                // The ms detail line joins the permanent and temporary counts with two U+3000
                // spaces, the same layout the ms header uses.
                vo.todayMs = String.format(Locale.CHINA, "永久墨石：%d\u3000\u3000限时墨石：%d", dto.msWallet.permanent, dto.msWallet.temporary);
                vo.mb = NumberFormatUtils.addThousandsSeparators((long) dto.mbWallet.total.intValue());
                // The mb line uses todayExpenditure and the mz line uses todayIncome, both
                // formatted with the Chinese locale.
                vo.todayMb = String.format(Locale.CHINA, "今日花费：%dM币", dto.mbWallet.todayExpenditure);
                vo.mz = NumberFormatUtils.addThousandsSeparators((long) dto.mzWallet.total.intValue());
                vo.todayMz = String.format(Locale.CHINA, "今日收益：%d墨钻", dto.mzWallet.todayIncome);
                return vo;
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<WalletInfoVo>() {
                @Override
                public void start() {
                    showLoading();
                }

                @Override
                public void stop() {
                    hideLoading();
                }

                @Override
                public void onSuccess(WalletInfoVo vo) {
                    // In each callback exactly one of the two arguments is non-null: the VO on
                    // success, the error text on failure.
                    if(isViewAttached()) view.loadWalletInfo(vo, null);
                }

                @Override
                public void onError(Throwable e, String error) {
                    if(isViewAttached()) view.loadWalletInfo(null, error);
                }
            }));
    }
}
