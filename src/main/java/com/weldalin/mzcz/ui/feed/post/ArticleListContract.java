/*
 * Shared article list contract: a presenter base that is generic over any view extending the list
 * view, which has one callback for results.
 */
package com.weldalin.mzcz.ui.feed.post;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.vo.ArticleVo;

import java.util.List;

public interface ArticleListContract {

	abstract class ArticleListBasePresenter<V extends ArticleListView> extends NetworkBasePresenter<V, Object> {
	}

	interface ArticleListView extends BaseView<Object> {

		/**
		 * Presenters here pass either a list with null tips or a null list with a failure message.
		 */
		void showArticles(List<ArticleVo> articles, String failTips);
	}
}
