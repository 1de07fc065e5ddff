/*
 * Pairs a view and a network presenter that declare nothing beyond their base types.
 */
package com.weldalin.mzcz.circle;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;

public interface CircleEmptyContract {

    interface View2 extends BaseView<Object> {

    }

    abstract class Presenter extends NetworkBasePresenter<View2, Object> {

    }
}
