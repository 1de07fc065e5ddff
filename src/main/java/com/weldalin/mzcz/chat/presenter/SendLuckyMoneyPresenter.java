/*
 * Sends a lucky money packet through a single API request that ends at the activity's DESTROY
 * event and reports back on the main thread. The loading indicator covers the request. On success
 * the wallet is synced before the view is notified, and on failure the view gets the error
 * message.
 */
package com.weldalin.mzcz.chat.presenter;

import com.sellarel.fdroid.mvp.model.api.bean.BaseSubscriber;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.trello.rxlifecycle3.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class SendLuckyMoneyPresenter extends SendLuckyMoneyContract.Presenter {
    @Override
    public void sendLuckyMoney(int amount, int count, String receiverUuid, String message) {
        // Bound to DESTROY, so callbacks stop once the screen has been destroyed.
        bindUntilEvent(MzczApiService.getInstance().sendRedEnvelope(amount, count, receiverUuid, message), ActivityEvent.DESTROY)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<Void>() {
                    @Override
                    public void start() {
                        showLoading();
                    }

                    @Override
                    public void stop() {
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(Void data) {
                        if (isViewAttached()) {
                            // Runs before the callback so the view's success handling follows the
                            // wallet sync call. It is skipped entirely when the view has detached.
                            SessionManager.syncWallet();
                            view.sendLuckyMoneyResult(null);
                        }
                    }

                    @Override
                    public void onError(Throwable error, String msg) {
                        if (isViewAttached()) {
                            view.sendLuckyMoneyResult(msg);
                        }
                    }
                }));
    }
}
