/*
 * Fetches wallet info and Alipay account info and submits withdraw requests through MzczApiService
 * as Rx streams. Each stream is wrapped with bindPresenter and a lifecycle binding and is consumed
 * by a BaseSubscriber passed through wrapSubscriber. Every subscriber shows loading while its
 * request runs and passes either data or an error message to the view if the view is still
 * attached. API error code 50003 goes to withdrawApplyTips in both loadWalletInfo and
 * applyWithdraw.
 */
package com.weldalin.mzcz.presenter.withdraw;

import com.sellarel.fdroid.exception.ApiException;
import com.sellarel.fdroid.mvp.model.api.bean.BaseSubscriber;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.data.bean.dto.WalletMzInfoDto;
import com.weldalin.mzcz.data.bean.dto.WalletWithdrawApplyResult;
import com.weldalin.mzcz.data.bean.vo.AlipayInfoVo;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.trello.rxlifecycle3.android.ActivityEvent;

public class WithdrawPresenterImpl extends WithdrawContract.WithdrawPresenter {

    @Override
    public void loadWalletInfo() {
        bindLifecycle(bindPresenter(MzczApiService.getInstance().fetchWalletMzInfo(), this))
            .subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<WalletMzInfoDto>() {
                @Override
                public void start() {
                    showLoading();
                }

                @Override
                public void stop() {
                    hideLoading();
                }

                @Override
                public void onSuccess(WalletMzInfoDto dto) {
                    // checkWithdraw receives the wallet DTO itself, with no mapping to a view
                    // object.
                    if (isViewAttached()) view.checkWithdraw(dto, null);
                }

                @Override
                public void onError(Throwable e, String message) {
                    if (isViewAttached()) view.checkWithdraw(null, message);
                }

                @Override
                public boolean onApiError(ApiException e) {
                    // Code 50003 shows the server message as a tip and returns false; every other
                    // code returns true, and the wrapper decides what each return value means.
                    if (e.getCode() == 50003) {
                        view.withdrawApplyTips(e.getMessage());
                        return false;
                    }
                    return true;
                }
            }));
    }

    @Override
    public void loadAlipayInfo() {
        bindLifecycle(bindPresenter(MzczApiService.getInstance().fetchAlipayInfo(), this))
            .map(dto -> {
                AlipayInfoVo vo = new AlipayInfoVo();
                vo.avatar = SessionManager.getSelf().avatar;
                vo.name = dto.alipayName;
                vo.account = dto.alipayAccount;
                return vo;
            })
            .subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<AlipayInfoVo>() {
                @Override
                public void start() {
                    showLoading();
                }

                @Override
                public void stop() {
                    hideLoading();
                }

                @Override
                public void onSuccess(AlipayInfoVo dto) {
                    if (isViewAttached()) view.showAlipayInfo(dto, null);
                }

                @Override
                public boolean onApiError(ApiException e) {
                    // Code 400 reaches the view as null info with a null message, which the view
                    // can tell apart from onError's null info that carries a message.
                    if (e.getCode() == 400) {
                        if (isViewAttached()) view.showAlipayInfo(null, null);
                        return false;
                    }
                    return true;
                }

                @Override
                public void onError(Throwable e, String message) {
                    // Failures other than the handled 400 reach the view with their message.
                    if (isViewAttached()) view.showAlipayInfo(null, message);
                }
            }));
    }

    @Override
    public void applyWithdraw(double amount) {
        // Unlike the two loaders, this stream is bound until ActivityEvent.DESTROY; the amount
        // goes to the API unchanged.
        bindUntilEvent(bindPresenter(MzczApiService.getInstance().applyWithdraw(amount), this), ActivityEvent.DESTROY)
            .subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<WalletWithdrawApplyResult>() {
                @Override
                public void start() {
                    showLoading();
                }

                @Override
                public void stop() {
                    hideLoading();
                }

                @Override
                public void onSuccess(WalletWithdrawApplyResult dto) {
                    if (isViewAttached()) view.withdrawApply(dto, null);
                }

                @Override
                public void onError(Throwable e, String message) {
                    if (isViewAttached()) view.withdrawApply(null, message);
                }

                @Override
                public boolean onApiError(ApiException e) {
                    if (e.getCode() == 50003) {
                        // Same 50003 handling as in loadWalletInfo.
                        view.withdrawApplyTips(e.getMessage());
                        return false;
                    }
                    return true;
                }
            }));
    }
}
