/*
 * Contract for a post screen whose presenter loads posts page by page, with no extra view
 * callbacks.
 */
package com.weldalin.mzcz.post.presenter;

public interface PageContract {
    interface View2 extends PostContract.View2 {

    }

    abstract class Presenter extends BasePostPresenter<View2> {
        /** 分页加载 */
        public abstract void loadPage(int page);
    }
}
