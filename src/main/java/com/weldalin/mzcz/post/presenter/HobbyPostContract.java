package com.weldalin.mzcz.post.presenter;

/**
 * 兴趣贴 based on {@link PostContract}
 */
public interface HobbyPostContract {
    /**
     * Adds nothing to PostContract.View2. It only types the hobby presenter.
     */
    interface View2 extends PostContract.View2 {
        
    }
    
    /**
     * loadPosts(1) resets paging. Later pages continue from the last post's time.
     */
    abstract class Presenter extends BasePostPresenter<View2> {
        public abstract void loadPosts(int page);
    }
}
