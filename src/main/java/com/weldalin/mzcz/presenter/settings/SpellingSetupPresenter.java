/*
 * Sends a spelling setup to the server and tells the view which toggle the result belongs to,
 * showing loading while the request runs.
 */
package com.weldalin.mzcz.presenter.settings;

import com.sellarel.fdroid.mvp.model.api.bean.LifecycleSubscriber;
import com.weldalin.mzcz.data.bean.dto.SpellingSetupDto;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.trello.rxlifecycle3.android.ActivityEvent;

public class SpellingSetupPresenter extends SpellingSetupContract.BaseSpellingSetupPresenter {

    @Override
    public void toggleSpelling(int what, SpellingSetupDto setup) {
        // bindUntilEvent with ActivityEvent.DESTROY ends the subscription when the host activity
        // is destroyed, unlike the bindLifecycle used by the other presenters.
        bindUntilEvent(bindPresenter(MzczApiService.getInstance().saveSpellingSetup(setup), this), ActivityEvent.DESTROY)
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new LifecycleSubscriber<SpellingSetupDto>() {
                    @Override
                    public void start() {
                        showLoading();
                    }

                    @Override
                    public void stop() {
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(SpellingSetupDto data) {
                        if (isViewAttached()) {
                            // The returned setup is ignored; only what is echoed so the view can
                            // match the result to its toggle.
                            view.toggle(what, null);
                        }
                    }

                    @Override
                    public void onError(Throwable e, String error) {
                        if (isViewAttached()) {
                            view.toggle(what, error);
                        }
                    }
                }));
    }
}
