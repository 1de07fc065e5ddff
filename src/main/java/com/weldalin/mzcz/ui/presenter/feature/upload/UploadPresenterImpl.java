/*
 * Uploads a single image file through the API and passes the returned image URL, or the error
 * message, to the view, with a loading indicator around the request.
 */
package com.weldalin.mzcz.ui.presenter.feature.upload;

import com.sellarel.fdroid.mvp.model.api.bean.LifecycleSubscriber;
import com.weldalin.mzcz.data.bean.dto.ImageUploadDto;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;

import java.io.File;

public class UploadPresenterImpl extends ImageUploadContract.UploadPresenter {
    @Override
    public void upload(File file) {
        bindLifecycle(MzczApiService.getInstance().uploadImage(file))
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new LifecycleSubscriber<ImageUploadDto>() {
                    @Override
                    public void start() {
                        // start and stop bracket the request, so the indicator appears only while
                        // it runs.
                        showLoading();
                    }
    
                    @Override
                    public void stop() {
                        hideLoading();
                    }
    
                    @Override
                    public void onSuccess(ImageUploadDto data) {
                        // The view may have detached while the upload ran, and the result is then
                        // dropped.
                        if (isViewAttached()) {
                            // Only the imageUrl field of the response reaches the view.
                            view.uploadImage(data.imageUrl, null);
                        }
                    }
    
                    @Override
                    public void onError(Throwable e, String message) {
                        if (isViewAttached()) {
                            view.uploadImage(null, message);
                        }
                    }
                }));
    }
}
