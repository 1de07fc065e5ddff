/*
 * Article search results built on the paged list. search stores the keywords and refreshes at once
 * when the fragment is visible. Otherwise it sets pendingLoad so the next visibility change
 * refreshes instead. Keywords survive state saving and are sent with each page request.
 */
package com.weldalin.mzcz.mvp.view.community.article;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.ArticleVo;
import com.weldalin.mzcz.ui.feed.post.ArticleSearchContract.ArticleSearchBasePresenter;
import com.weldalin.mzcz.ui.feed.post.ArticleSearchContract.ArticleSearchView;
import com.weldalin.mzcz.ui.feed.post.ArticleSearchPresenter;
import com.weldalin.mzcz.mvp.view.community.discover.SearchableFragment;

/**
 * 搜索短文列表
 */

public class SearchArticleListFragment
        extends BaseArticleListFragment<ArticleSearchView, ArticleSearchBasePresenter>
        implements ArticleSearchView, SearchableFragment {

    private static final String KEYWORDS_KEY = "KEYWORDS";

    // 关键词
    private String keywords;
    // 等待加载数据
    private boolean pendingLoad;

    public static SearchArticleListFragment newInstance() {
        return new SearchArticleListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restored keywords default to an empty string when the key is absent.
            keywords = savedInstanceState.getString(KEYWORDS_KEY, "");
        }
    }

    @Override
    public void search(String keywords) {
        this.keywords = keywords;
        // When hidden, only the flag is set. onVisibilityChanged passes through to the base only while
        // the flag is set, and onRefresh clears it.
        if (isVisible()) {
            listView.refresh();
        } else {
            pendingLoad = true;
        }
    }

    @Override
    public void onVisibilityChanged(boolean success) {
        if (pendingLoad) {
            super.onVisibilityChanged(success);
        }
    }

    @Override
    public void onRefresh() {
        this.pendingLoad = false;
        super.onRefresh();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that a recreated fragment searches the same keywords.
        outState.putString(KEYWORDS_KEY, keywords);
    }

    @Override
    protected String getTitle() {
        return "搜索短文列表";
    }

    @Override
    public ArticleSearchBasePresenter initPresenter() {
        return new ArticleSearchPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_article_list;
    }

    @Override
    public void loadPage(int page) {
        // Uses this.page + 1, which equals the argument from both onRefresh (0 + 1) and
        // onLoadMore.
        presenter.searchArticles(keywords, this.page + 1);
    }

    @Override
    public void onClickArticle(View view, int position, ArticleVo article) {
        // Same as the base: opens the article detail by post id with request code 0.
        ArticleDetailActivity.start(this, 0, article.postId);
    }

}
