/*
 * Declares the contract for a paged post timeline, reusing the post list view.
 */
package com.weldalin.mzcz.post.presenter;

public interface PostListContract {
    interface View2 extends PostContract.View2 {
    
    }
    
    abstract class Presenter extends BasePostPresenter<View2> {
        /**
         * 加载时间轴
         */
        public abstract void loadPosts(int page);
        
    }
}
