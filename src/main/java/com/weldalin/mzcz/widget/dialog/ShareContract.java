/*
 * Defines the MVP pair used by the image/link share dialog. The view receives a friend list or an
 * error, and the outcome of a share. The presenter sends a link or a file to a user id and can be
 * reset.
 */
package com.weldalin.mzcz.widget.dialog;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.mvp.model.biz.BizMarker;

import java.io.File;
import java.util.List;

public interface ShareContract {

    interface View2 extends BaseView<Object> {

        void showFriends(List<BizMarker> bizMarkers, String errorMessage);

        void showShareResult(String errorMessage);
    }

    abstract class Presenter extends NetworkBasePresenter<ShareContract.View2, Object> {

        public abstract void shareLink(String title, String desc, String link, String toUid);

        public abstract void shareFile(File file, String toUid);

        public abstract void reset();
    }
}
