/*
 * Declares a post list presenter built on BasePostPresenter that loads posts for a keyword and an
 * int the implementation treats as a page number. Its view uses PostContract.View2 unchanged.
 */
package com.weldalin.mzcz.presenter.post;

import com.weldalin.mzcz.post.presenter.BasePostPresenter;
import com.weldalin.mzcz.post.presenter.PostContract;

public interface PostListContract {

    abstract class PostListPresenter extends BasePostPresenter<PostListView> {

        public abstract void loadPosts(String keyword, int count);

    }

    interface PostListView extends PostContract.View2 {
        // show from PostContract
    }
}
