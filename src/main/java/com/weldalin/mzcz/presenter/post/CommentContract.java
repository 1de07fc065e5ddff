/*
 * Declares an empty presenter and view pair for comments that adds nothing to the shared base
 * types.
 */
package com.weldalin.mzcz.presenter.post;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;

public interface CommentContract {

    abstract class CommentPresenter extends NetworkBasePresenter<CommentView, Object> {

    }

    interface CommentView extends BaseView<Object> {

    }
}
