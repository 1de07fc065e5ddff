/*
 * Declares a presenter call that switches circle visibility and the view callback that receives
 * the status string and an error text.
 */
package com.weldalin.mzcz.circle;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;

public interface CircleVisibleContract {

    interface View2 extends BaseView<Object> {

        void changeCircleVisible(String status, String error);
    }

    abstract class Presenter extends NetworkBasePresenter<View2, Object> {

        public abstract void setCircleVisible(boolean checked);
    }
}
