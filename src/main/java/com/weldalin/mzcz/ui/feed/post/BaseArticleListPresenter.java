/*
 * An abstract layer that adds nothing between the list contract's presenter and article
 * presenters.
 */
package com.weldalin.mzcz.ui.feed.post;

public abstract class BaseArticleListPresenter<V extends ArticleListContract.ArticleListView>
		extends ArticleListContract.ArticleListBasePresenter<V> {

}
