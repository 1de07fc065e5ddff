/*
 * Contract for a paged post feed whose view also receives updates to the user's enabled flag.
 */
package com.weldalin.mzcz.post.presenter;

public interface FeedContract {
    interface View2 extends PostContract.View2 {
        void userStatus(boolean enabled);
    }

    abstract class Presenter extends BasePostPresenter<View2> {
        /** 分页加载 */
        public abstract void loadPage(int page);
    }
}
