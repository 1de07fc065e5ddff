package com.weldalin.mzcz.post.presenter;

/**
 * 推荐帖子 based on {@link PostContract}
 */
public interface RecommendPostContract {
    /**
     * Adds nothing to PostContract.View2. It only types the recommend presenter.
     */
    interface View2 extends PostContract.View2 {
    }
    
    /**
     * loadPosts(1) resets both time cursors and may prepend banners.
     */
    abstract class Presenter extends BasePostPresenter<View2> {
        public abstract void loadPosts(int page);
    }
}
