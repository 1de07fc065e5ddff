/*
 * Contract for uploading a cover image: the presenter receives the image file, and the view is
 * answered through uploadCover with a cover URL and an error message.
 */
package com.weldalin.mzcz.backup.filebackup;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;

import java.io.File;

public interface CoverUploadContract {

    interface CoverUploadView extends BaseView<Object> {

        void uploadCover(String coverUrl, String errorMessage);
    }

    abstract class CoverUploadPresenter extends NetworkBasePresenter<CoverUploadView, Object> {

        /** 上传封面图片 */
        public abstract void uploadCover(File coverFile);

    }
}
