/*
 * Sends a room-creation request through the shared API service and routes the outcomes to the
 * view's single onRoomCreated callback. A loading indicator is shown when the subscriber starts
 * and hidden when it stops. Each view call is skipped once the view has detached, so a late
 * response reaches no screen.
 */
package com.weldalin.mzcz.spelling.presenter;

import com.sellarel.fdroid.exception.ApiException;
import com.sellarel.fdroid.mvp.model.api.bean.BaseSubscriber;
import com.weldalin.mzcz.data.bean.dto.SpellingRoomDto;
import com.weldalin.mzcz.data.bean.dto.spelling.CreateRoomParams;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;

public class CreateRoomPresenterImpl extends CreateRoomContract.CreateRoomPresenter {

    @Override
    public void createRoom(CreateRoomParams params) {
        MzczApiService.getInstance().createRoomAsync(params).subscribe(
                MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<SpellingRoomDto>() {
                    @Override
                    public void start() {
                        showLoading();
                    }

                    @Override
                    public void stop() {
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(SpellingRoomDto data) {
                        if (isViewAttached()) {
                            view.onRoomCreated(data, null);
                        }
                    }

                    @Override
                    public boolean onApiError(ApiException e) {
                        // code 1600 is reported to the view with neither room nor message
                        if (e.getCode() == 1600) {
                            if (isViewAttached()) {
                                view.onRoomCreated(null, null);
                            }
                            // Returns false only after the 1600 case has been reported; every
                            // other API error returns true and makes no view call from this
                            // method.
                            return false;
                        }
                        return true;
                    }

                    @Override
                    public void onError(Throwable t, String error) {
                        if (isViewAttached()) {
                            // Other failures pass a null room together with the error string
                            // handed to onError.
                            view.onRoomCreated(null, error);
                        }
                    }
                }));
    }

}
