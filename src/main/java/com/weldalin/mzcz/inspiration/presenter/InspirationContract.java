/*
 * Declares the inspiration card contract: the presenter loads, deletes and re-themes inspirations.
 * The view receives a diff of the card list, a deleted id or a new theme, each with an error
 * message that the presenters pass as null on success.
 */
package com.weldalin.mzcz.inspiration.presenter;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.doo.Diffs;
import com.weldalin.mzcz.data.bean.po.Inspiration;
import com.weldalin.mzcz.data.bean.vo.InspirationCardVo;

import java.util.List;

public interface InspirationContract {
    interface InspirationContractView extends BaseView<Object> {
        void showInspirations(Diffs<InspirationCardVo> diffs, String errorMessage);
        void delete(String inspirationId, String errorMessage);
        void changeTheme(String inspirationId, Inspiration.Theme theme, String errorMessage);
    }

    abstract class InspirationContractPresenter extends NetworkBasePresenter<InspirationContractView, Object> {
        /**
         * oldList is the list the view currently shows; the implementation diffs the reloaded
         * cards against it.
         */
        public abstract void loadInspirations(boolean ascending, List<InspirationCardVo> oldList);
        public abstract void deleteInspiration(String inspirationId);
        public abstract void changeTheme(String inspirationId, Inspiration.Theme theme);
    }
}
