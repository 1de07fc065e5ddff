/*
 * Loads and opens lucky money packets by id for RedPacketOpenView. Each call is a single API
 * request bound to the activity's DESTROY event, observed on the main thread, and wrapped by the
 * API service's subscriber, which brackets it with the loading indicator. Results reach the view
 * only while it is attached, as a DTO or a null error on success and as the error message on
 * failure. The two methods are independent, so the caller decides whether to load the details
 * before opening.
 */
package com.weldalin.mzcz.chat.presenter;

import com.sellarel.fdroid.mvp.model.api.bean.BaseSubscriber;
import com.weldalin.mzcz.data.bean.dto.chat.ChatLuckyMoneyOpenInfoDto;
import com.weldalin.mzcz.data.bean.dto.chat.ChatRedPacketOpenInfoDto;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.trello.rxlifecycle3.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class LuckyMoneyOpenPresenter extends LuckyMoneyOpenContract.RedPacketOpenPresenter {
    @Override
    public void loadLuckyMoneyInfo(Long id) {
        // The info call uses the API's fetchLuckyMoneyDetail. The open call below uses openRedPacket.
        bindUntilEvent(MzczApiService.getInstance().fetchLuckyMoneyDetail(id), ActivityEvent.DESTROY)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<ChatLuckyMoneyOpenInfoDto>() {
                    @Override
                    public void start() {
                        showLoading();
                    }

                    @Override
                    public void stop() {
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(ChatLuckyMoneyOpenInfoDto customResDto) {
                        if (isViewAttached()) {
                            // The error is null on success.
                            view.onLuckyMoneyInfo(customResDto, null);
                        }
                    }

                    @Override
                    public void onError(Throwable error, String msg) {
                        if (isViewAttached()) {
                            view.onLuckyMoneyInfo(null, msg);
                        }
                    }
                }));
    }

    @Override
    public void openLuckyMoney(Long id) {
        // Ending the request at DESTROY stops callbacks after the screen has been destroyed.
        bindUntilEvent(MzczApiService.getInstance().openRedPacket(id), ActivityEvent.DESTROY)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<ChatRedPacketOpenInfoDto>() {
                    @Override
                    public void start() {
                        showLoading();
                    }

                    @Override
                    public void stop() {
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(ChatRedPacketOpenInfoDto customResDto) {
                        if (isViewAttached()) {
                            // The returned DTO is not passed on; the view only learns that the
                            // open succeeded.
                            view.openLuckyMoneyResult(null);
                        }
                    }

                    @Override
                    public void onError(Throwable error, String msg) {
                        if (isViewAttached()) {
                            // msg is the text prepared by the wrapping subscriber rather than
                            // error.getMessage().
                            view.openLuckyMoneyResult(msg);
                        }
                    }
                }));
    }
}
