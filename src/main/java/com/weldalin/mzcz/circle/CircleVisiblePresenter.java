/*
 * Saves the circleVisible setting as "on" or "off" through the API, shows loading while the
 * request runs and reports the status back to the view.
 */
package com.weldalin.mzcz.circle;

import com.sellarel.fdroid.mvp.model.api.bean.BaseSubscriber;
import com.sellarel.fdroid.mvp.model.api.bean.Optional;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;

public class CircleVisiblePresenter extends CircleVisibleContract.Presenter {

    @Override
    public void setCircleVisible(boolean checked) {
        // Computed once and used for both outcomes, so on error the view receives the requested
        // status, not the previous one, together with the message.
        final String status = checked ? "on" : "off";
        // The call is wrapped by bindPresenter and bindLifecycle before subscribing, and each
        // result callback still checks that the view is attached.
        bindLifecycle(bindPresenter(MzczApiService.getInstance().setSettingAsync("circleVisible", status), this))
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<Optional<Void>>() {
                    @Override
                    public void start() {
                        showLoading();
                    }

                    @Override
                    public void stop() {
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(Optional<Void> data) {
                        if (isViewAttached()) {
                            view.changeCircleVisible(status, null);
                        }
                    }

                    @Override
                    public void onError(Throwable e, String error) {
                        if (isViewAttached()) {
                            view.changeCircleVisible(status, error);
                        }
                    }
                }));
    }
}
