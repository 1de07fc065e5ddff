package com.weldalin.mzcz.ui.presenter.feature.upload;

import com.sellarel.fdroid.mvp.model.api.bean.c_2;
import com.weldalin.mzcz.data.bean.dto.ImageUploadDto;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;

import java.io.File;

public class UploadPresenterImpl extends ImageUploadContract.UploadPresenter {
    @Override
    public void upload(File file) {
        bindLifecycle(MzczApiService.getInstance().uploadImage(file))
                .subscribe(MzczApiService.getInstance().subscriber(new c_2<ImageUploadDto>() {
                    @Override
                    public void start() {
                        showLoading();
                    }
    
                    @Override
                    public void stop() {
                        hideLoading();
                    }
    
                    @Override
                    public void a(ImageUploadDto data) {
                        if (isActive()) {
                            view.uploadImage(data.imageUrl, null);
                        }
                    }
    
                    @Override
                    public void a(Throwable e, String message) {
                        if (isActive()) {
                            view.uploadImage(null, message);
                        }
                    }
                }));
    }
}
