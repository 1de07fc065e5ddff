/*
 * Declares the contract for the paged my-circle feed, reusing the post list view.
 */
package com.weldalin.mzcz.post.presenter;

public interface MyCircleContract {
    interface View2 extends PostContract.View2 {
    
    }
    
    abstract class Presenter extends BasePostPresenter<View2> {
   
        /**
         * 加载我的圈子动态
         */
        public abstract void loadPosts(int page);
        
    }
}
