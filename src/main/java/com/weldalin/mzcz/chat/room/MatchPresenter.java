/*
 * Cancels a match by passing the room number to the API's exitRoom call, with loading shown around
 * the request; only a failure calls back to the view, handing it the error text.
 */
package com.weldalin.mzcz.chat.room;

import com.sellarel.fdroid.mvp.model.api.bean.BaseSubscriber;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;

public class MatchPresenter extends MatchContract.AbstractMatchPresenter {

    @Override
    public void cancelMatch(String roomNum) {
        bindLifecycle(applySchedulers(MzczApiService.getInstance().exitRoom(roomNum)))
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
            public void onError(Throwable e, String errorMsg) {
                // Skipped once the view is detached, so a late error is simply dropped.
                if (isViewAttached()) {
                    view.cancelMatch(errorMsg);
                }
            }

            @Override
            public void onSuccess(Void data) {
            }
        }));
    }
}
