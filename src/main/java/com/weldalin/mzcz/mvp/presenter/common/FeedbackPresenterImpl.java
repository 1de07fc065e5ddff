/*
 * Sends feedback through the shared API service, bound to the presenter and lifecycle. It maps the
 * wrapped subscriber's callbacks onto the view: loading is shown at start and hidden at stop, then
 * the view gets feedback(null) on success or feedback(message) on error.
 */
package com.weldalin.mzcz.mvp.presenter.common;

import com.sellarel.fdroid.mvp.model.api.bean.BaseSubscriber;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;

/**
 * Sends the feedback to the server and reports the outcome to the view.
 */
public class FeedbackPresenterImpl extends FeedbackContract.FeedbackPresenter {
    @Override
    public void submitFeedback(String contact, String content) {
        bindLifecycle(bindPresenter(MzczApiService.getInstance().saveFeedback(contact, content), this))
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
                        // The view is checked first because the reply can arrive after the view
                        // was detached; a null argument is how the view recognizes success.
                        if (isViewAttached()) view.feedback(null);
                    }

                    @Override
                    public void onError(Throwable e, String message) {
                        if (isViewAttached()) view.feedback(message);
                    }
                }));
    }
}
