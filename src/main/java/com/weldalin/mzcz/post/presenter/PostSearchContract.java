/*
 * Narrows the shared post presenter and view to a paged keyword search of posts.
 */
package com.weldalin.mzcz.post.presenter;

public interface PostSearchContract {
    interface PostSearchView extends PostContract.View2 {}

    abstract class PostSearchPresenter extends BasePostPresenter<PostSearchView> {
        public abstract void searchPosts(String keyword, int page);
    }
}
