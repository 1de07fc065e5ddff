/*
 * Declares a presenter and view pair that add no methods to the network base types.
 */
package com.weldalin.mzcz.spelling.presenter;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;

public interface EmptyContract {
    abstract class EmptyPresenter extends NetworkBasePresenter<EmptyView, Object> {
    }

    interface EmptyView extends BaseView<Object> {
    }
}
