/*
 * Narrows the shared post presenter and view to one that pages posts filtered by a recommended
 * flag and an optional post type.
 */
package com.weldalin.mzcz.presenter.feed.label;

import com.weldalin.mzcz.post.presenter.BasePostPresenter;
import com.weldalin.mzcz.post.presenter.PostContract;

public interface PostFilterContract {
    interface PostFilterView extends PostContract.View2 {}

    abstract class PostFilterPresenter extends BasePostPresenter<PostFilterView> {
        public abstract void loadPostsByFilter(boolean recommended, Integer postType, int page);
    }
}
