/*
 * Declares a settings view and presenter pair with no methods beyond their base types.
 */
package com.weldalin.mzcz.presenter.settings;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;

public interface PlaceholderContract {

    interface PlaceholderView extends BaseView<Object> {

    }

    abstract class BasePlaceholderPresenter extends NetworkBasePresenter<PlaceholderView, Object> {

    }
}
