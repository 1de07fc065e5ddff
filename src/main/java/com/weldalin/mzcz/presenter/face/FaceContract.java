/*
 * Contract for the face picker. The view receives the board tabs and the flattened list of pages,
 * each with an error string. The presenter loads the boards and records a chosen face as recently
 * used.
 */
package com.weldalin.mzcz.presenter.face;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.doo.FaceItem;
import com.weldalin.mzcz.data.bean.doo.FacePage;
import com.weldalin.mzcz.data.binder.FacePackageBinder;

import java.util.List;

public interface FaceContract {

    interface FaceView extends BaseView<Object> {

        void showBoards(List<FacePackageBinder.FaceItem2> boardItems, String error);

        void showPages(List<FacePage> facePages, String error);

    }

    abstract class FacePresenter extends NetworkBasePresenter<FaceView, Object> {

        public abstract void loadBoards();

        public abstract void saveRecentFace(FaceItem faceItem);

    }

}
