/*
 * Uploads a cover image file through MzczApiService and reports the resulting image URL, or an
 * error message, to the view.
 */
package com.weldalin.mzcz.backup.filebackup;

import com.sellarel.fdroid.mvp.model.api.bean.LifecycleSubscriber;
import com.weldalin.mzcz.data.bean.dto.ImageUploadDto;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;

import java.io.File;

/**
 * 上传文件Presenter的实现
 */
public class CoverUploadPresenterImpl extends CoverUploadContract.CoverUploadPresenter {

    @Override
    public void uploadCover(File file) {
        // The subscriber's start and stop bracket the request with showLoading and hideLoading. On
        // success the view gets dto.imageUrl with a null message, and on error a null URL with the
        // message, each only while it is attached.
        applySchedulers(MzczApiService.getInstance().uploadImage(file))
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new LifecycleSubscriber<ImageUploadDto>() {
                    @Override
                    public void start() {
                        showLoading();
                    }

                    @Override
                    public void stop() {
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(ImageUploadDto dto) {
                        if (isViewAttached()) view.uploadCover(dto.imageUrl, null);
                    }

                    @Override
                    public void onError(Throwable e, String message) {
                        if (isViewAttached()) view.uploadCover(null, message);
                    }
                }));
    }
}
