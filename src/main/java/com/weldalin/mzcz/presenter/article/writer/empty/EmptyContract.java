/*
 * Pairs an empty view with an abstract presenter bound to it through NetworkBasePresenter.
 */
package com.weldalin.mzcz.presenter.article.writer.empty;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;

public interface EmptyContract {

    interface EmptyView extends BaseView<Object> {

    }

    abstract class EmptyPresenter extends NetworkBasePresenter<EmptyView, Object> {

    }
}
