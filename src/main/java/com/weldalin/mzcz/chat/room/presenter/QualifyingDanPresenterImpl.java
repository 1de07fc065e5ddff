/*
 * Loads the dan change for one closeUuid and passes it to the view. The request from
 * MzczApiService goes through the inherited applySchedulers and then bindLifecycle. It is then
 * subscribed with a wrapped BaseSubscriber that shows loading at start and hides it at stop.
 */
package com.weldalin.mzcz.chat.room.presenter;

import com.sellarel.fdroid.mvp.model.api.bean.BaseSubscriber;
import com.weldalin.mzcz.data.bean.dto.SpellingQualifyingDanChangeDto;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;

public class QualifyingDanPresenterImpl extends QualifyingDanContract.QualifyingDanPresenter {
    @Override
    public void loadQualifyingDan(String closeUuid) {
        bindLifecycle(applySchedulers(MzczApiService.getInstance().fetchSpellingQualifying(closeUuid)))
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<SpellingQualifyingDanChangeDto>() {

                    @Override
                    public void start() {
                        showLoading();
                    }

                    @Override
                    public void stop() {
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(SpellingQualifyingDanChangeDto data) {
                        if (isViewAttached()) {
                            // Success passes a null error and failure passes a null DTO with the
                            // message, so the view can branch on the error argument.
                            view.getQualifyingDanChange(data, null);
                        }
                    }

                    @Override
                    public void onError(Throwable error, String errorMessage) {
                        if (isViewAttached()) {
                            view.getQualifyingDanChange(null, errorMessage);
                        }
                    }
                }));
    }
}
