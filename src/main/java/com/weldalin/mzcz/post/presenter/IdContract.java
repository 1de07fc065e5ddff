/*
 * Contract for a post screen whose presenter loads posts by a single post ID.
 */
package com.weldalin.mzcz.post.presenter;

public interface IdContract {
    interface View2 extends PostContract.View2 {
    }

    abstract class Presenter extends BasePostPresenter<View2> {
        /** 按 ID 加载 */
        public abstract void loadById(Long postId);
    }
}
