/*
 * Declares an empty presenter and view pair for likes on top of the shared base types.
 */
package com.weldalin.mzcz.presenter.post;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;

public interface LikeContract {

    abstract class LikePresenter extends NetworkBasePresenter<LikeView, Object> {

    }

    interface LikeView extends BaseView<Object> {

    }
}
