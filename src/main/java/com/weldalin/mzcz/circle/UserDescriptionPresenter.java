/*
 * Sends a new user description through the API, with a loading indicator shown for the request and
 * the stream tied to the presenter by bindLifecycle. The view learns the outcome only while it is
 * attached, through a single callback whose message is null on success.
 */
package com.weldalin.mzcz.circle;

import com.sellarel.fdroid.mvp.model.api.bean.LifecycleSubscriber;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;

public class UserDescriptionPresenter extends UserDescriptionContract.UserDescriptionContractPresenter {


    @Override
    public void changeDescription(String description) {
        // Unlike DynamicPresenter, this uses bindLifecycle rather than an explicit FragmentEvent,
        // so that base method decides when the request is cut off.
        bindLifecycle(applySchedulers(MzczApiService.getInstance().updateUserDescription(description)))
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new LifecycleSubscriber<Void>() {

                    @Override
                    public void start() {
                        showLoading();
                    }

                    @Override
                    public void stop() {
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(Void aVoid) {
                        if (isViewAttached()) {
                            view.changeUserDescriptionResult(null);
                        }
                    }

                    @Override
                    public void onError(Throwable e, String msg) {
                        if (isViewAttached()) {
                            view.changeUserDescriptionResult(msg);
                        }
                    }
                }));
    }
}
