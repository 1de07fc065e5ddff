/*
 * Pairs a view and a presenter for one inspiration: the presenter loads it by id and hands the
 * result back to the view.
 */
package com.weldalin.mzcz.mvp.view.write.inspiration;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.vo.InspirationVo;

public interface InspirationContract {

    interface InspirationView extends BaseView<Object> {
        /**
         * Called with a loaded inspiration and a null error on success, or with null and the
         * failure message on failure.
         */
        void showInspiration(InspirationVo inspiration, String error);
    }

    abstract class InspirationPresenter extends NetworkBasePresenter<InspirationView, Object> {
        public abstract void loadInspiration(String inspirationId);
    }
}
