/*
 * Defines the photo upload contract: the presenter takes a list of photo paths or URLs, and the
 * view gets back the resulting URL list or an error message.
 */
package com.weldalin.mzcz.circle;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;

import java.util.ArrayList;

public interface PhotoUploadContract {

    interface PhotoUploadContractView extends BaseView<Object> {

        void uploadPhotoListResult(ArrayList<String> dataList, String errorMsg);
    }

    abstract class PhotoUploadContractPresenter extends NetworkBasePresenter<PhotoUploadContractView, Object> {

        public abstract void uploadPhotos(ArrayList<String> photos);
    }
}
