/*
 * Declares a list-only inspiration contract: the presenter reloads the cards in either order
 * against the list already shown, and the view receives the diff or an error message.
 */
package com.weldalin.mzcz.inspiration.presenter;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.doo.Diffs;
import com.weldalin.mzcz.data.bean.vo.InspirationCardVo;

import java.util.List;

public interface InspirationListContract {
    interface InspirationListContractView extends BaseView<Object> {
        void showInspirations(Diffs<InspirationCardVo> diffs, String errorMessage);
    }

    abstract class InspirationListContractPresenter extends NetworkBasePresenter<InspirationListContractView, Object> {
        public abstract void loadInspirations(boolean ascending, List<InspirationCardVo> oldList);
    }
}
