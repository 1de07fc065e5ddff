/*
 * Narrows the article list contract to keyword search by adding a paged search call.
 */
package com.weldalin.mzcz.ui.feed.post;

public interface ArticleSearchContract {

	abstract class ArticleSearchBasePresenter extends BaseArticleListPresenter<ArticleSearchView> {

		public abstract void searchArticles(String keyword, int page);
	}

	interface ArticleSearchView extends ArticleListContract.ArticleListView {


	}
}
