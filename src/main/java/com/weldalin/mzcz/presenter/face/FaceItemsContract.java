/*
 * Contract for a single page of faces. The presenter loads the items of a given FacePage, and the
 * view receives them or an error message instead.
 */
package com.weldalin.mzcz.presenter.face;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.doo.FaceItem;
import com.weldalin.mzcz.data.bean.doo.FacePage;

import java.util.List;

public interface FaceItemsContract {

    interface FaceItemsView extends BaseView<Object> {

        void showItems(List<FaceItem> faceItems, String error);

    }

    abstract class FaceItemsPresenter extends NetworkBasePresenter<FaceItemsView, Object> {

        public abstract void loadItems(FacePage facePage);

    }

}
