package com.weldalin.mzcz.post.presenter;

/**
 * 帖子列表等
 */
public interface PostListContract2 {
    /**
     * Adds nothing to PostContract.View2. It only types this presenter.
     */
    interface View2 extends PostContract.View2 {
    }

    /**
     * Adds only loadPosts to the shared post presenter base.
     */
    abstract class Presenter extends BasePostPresenter<View2> {
        public abstract void loadPosts(int page);
    }
}
