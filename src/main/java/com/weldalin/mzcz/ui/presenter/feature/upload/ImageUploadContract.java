/*
 * Contract for uploading one image file. The presenter's upload reports back through uploadImage
 * with either the resulting URL or an error message, and the other argument is left null.
 */
package com.weldalin.mzcz.ui.presenter.feature.upload;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;

import java.io.File;

public interface ImageUploadContract {
    interface UploadView extends BaseView<Object> {
        void uploadImage(String url, String error);
    }
    
    abstract class UploadPresenter extends NetworkBasePresenter<UploadView, Object> {
        /**
         * 上传图片
         * @param file 图片文件
         */
        public abstract void upload(File file);
    }
}
