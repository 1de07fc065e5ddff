/*
 * Sends cancel and confirm requests for a qualifying match by closeUuid. Both methods have the
 * same shape: the API observable passes through applySchedulers and bindLifecycle, then a wrapped
 * subscriber shows loading at start and hides it at stop. Only a failure is forwarded to the view,
 * and only while it is attached.
 */
package com.weldalin.mzcz.chat.room.presenter;

import com.sellarel.fdroid.mvp.model.api.bean.BaseSubscriber;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;

public class QualifyingMatchPresenterImpl extends QualifyingMatchContract.QualifyingMatchPresenter {

    @Override
    public void requestCancel(String closeUuid) {
        bindLifecycle(applySchedulers(MzczApiService.getInstance().cancelRankingMatching(closeUuid)))
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<Void>() {

                    @Override
                    public void start() {
                        showLoading();
                    }

                    @Override
                    public void stop() {
                        hideLoading();
                    }

                    // Completion calls nothing here, so cancelMatch is reached only from onError
                    // below, with the failure message.
                    @Override
                    public void onSuccess(Void data) {

                    }

                    @Override
                    public void onError(Throwable error, String errorMessage) {
                        if (isViewAttached()) {
                            view.cancelMatch(errorMessage);
                        }
                    }
                }));
    }

    @Override
    public void requestConfirm(String closeUuid) {
        // Same flow as requestCancel, but it calls affirmRanking.
        bindLifecycle(applySchedulers(MzczApiService.getInstance().affirmRanking(closeUuid)))
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<Void>() {

                    @Override
                    public void start() {
                        showLoading();
                    }

                    @Override
                    public void stop() {
                        hideLoading();
                    }

                    // As with cancel, the view hears only about a failure, through confirmMatch.
                    @Override
                    public void onSuccess(Void data) {

                    }

                    @Override
                    public void onError(Throwable error, String errorMessage) {
                        if (isViewAttached()) {
                            view.confirmMatch(errorMessage);
                        }
                    }
                }));
    }
}
