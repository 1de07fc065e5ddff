/*
 * Uploads background photos in a background task, then saves the resulting URL list as the user's
 * background. Local paths are uploaded one by one and replaced in the caller's list by the
 * returned URLs. Those URLs are joined by StringUtils2.joinList and sent to uploadBackground,
 * while an empty list instead clears the background. The same list object is returned to the view,
 * with a loading indicator shown during the task.
 */
package com.weldalin.mzcz.circle;

import common.helper.async.task.BackgroundTask;

import com.sellarel.fdroid.mvp.model.api.bean.BaseSubscriber;
import com.weldalin.mzcz.data.bean.dto.ImageUploadDto;
import com.weldalin.mzcz.data.bean.dto.user.UploadBgImageDto;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.utils.StringUtils2;

import java.io.File;
import java.util.ArrayList;

public class PhotoUploadPresenter extends PhotoUploadContract.PhotoUploadContractPresenter {

    @Override
    public void uploadPhotos(ArrayList<String> photos) {
        final int count = photos.size();
        new BackgroundTask<ArrayList<String>>() {

            @Override
            public ArrayList<String> task() throws Exception {
                if (count == 0) {
                    // 抹除背景图
                    UploadBgImageDto dto = MzczApiService.getInstance().uploadBackground("");
                    // The URL from the server is inserted at index 0, so an empty input comes back
                    // as a one-item list.
                    photos.add(0, dto.bgImageUrl);
                    return photos;
                }

                // 本地图片先上传
                for (int i = 0; i < count; i++) {
                    String url = photos.get(i);
                    // Entries without a colon are treated as local files. For example, a plain
                    // storage path is uploaded, while a value carrying a scheme such as http: is
                    // kept as it is.
                    if (!photos.get(i).contains(":")) {
                        ImageUploadDto uploadDto = MzczApiService.getInstance().uploadImageSync(new File(url));
                        photos.set(i, uploadDto.imageUrl);
                    }
                }

                final String urlStr = StringUtils2.joinList(photos);

                MzczApiService.getInstance().uploadBackground(urlStr);

                return photos;
            }
        }.runIO(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<ArrayList<String>>() {

            @Override
            public void start() {
                showLoading();
            }

            @Override
            public void stop() {
                hideLoading();
            }

            @Override
            public void onSuccess(ArrayList<String> data) {
                if (isViewAttached()) {
                    view.uploadPhotoListResult(data, null);
                }
            }

            @Override
            public void onError(Throwable e, String msg) {
                if (isViewAttached()) {
                    view.uploadPhotoListResult(null, msg);
                }
            }
        }), view);
    }
}
