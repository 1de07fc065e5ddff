/*
 * Fetches every circle classification in a single request and passes the list, or the error text,
 * to the view while a loading indicator is shown. The request is bound to the DESTROY activity
 * event and its results are observed on the Android main thread.
 */
package com.weldalin.mzcz.circle.presenter;

import com.sellarel.fdroid.mvp.model.api.bean.BaseSubscriber;
import com.weldalin.mzcz.data.bean.dto.circle.CircleClassifyDto;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.trello.rxlifecycle3.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class CircleClassifyPresenter extends CircleClassifyContract.ClassifyPresenter {

    @Override
    public void listClassify() {
        bindUntilEvent(applySchedulers(MzczApiService.getInstance().fetchCircleClassify()), ActivityEvent.DESTROY)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<List<CircleClassifyDto>>() {
                    // Unlike paged loads, this fetch shows the loading indicator until the request
                    // completes or fails.
                    @Override
                    public void start() {
                        showLoading();
                    }

                    @Override
                    public void stop() {
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(List<CircleClassifyDto> classifyDtos) {
                        // A response that arrives after the view detaches is dropped; success is
                        // passed with a null message, failure as a null list with the message.
                        if (isViewAttached()) {
                            view.listCircleClassify(classifyDtos, null);
                        }
                    }

                    @Override
                    public void onError(Throwable e, String msg) {
                        if (isViewAttached()) {
                            view.listCircleClassify(null, msg);
                        }
                    }
                }));
    }
}
