/*
 * Paged, pull-to-refresh list of ArticleVo items; subclasses supply loadPage. A refresh resets
 * page to 0, and a load-more asks for page + 1. The presenter answers through showArticles, which
 * clears the list on the first page, appends otherwise and advances page only when items arrive.
 * page therefore counts the pages already shown. withoutNetwork ends the same cycle when there is
 * no connection, and a click opens ArticleDetailActivity by post id.
 */
package com.weldalin.mzcz.mvp.view.community.article;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;


import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseBannerFragment;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.data.bean.vo.ArticleVo;
import com.weldalin.mzcz.data.binder.ArticleBinder;
import com.weldalin.mzcz.ui.feed.post.ArticleListContract.ArticleListBasePresenter;
import com.weldalin.mzcz.ui.feed.post.ArticleListContract.ArticleListView;
import com.weldalin.mzcz.util.collection.NetworkToasts;
import com.weldalin.mzcz.widget.FixLinearLayoutManager;
import com.weldalin.mzcz.widget.MZRefreshView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 可分页短文列表
 */

public abstract class BaseArticleListFragment<V extends ArticleListView, P extends ArticleListBasePresenter<V>> extends BaseBannerFragment<V, P, Object>
        implements ArticleListView, com.github.jdsjlzx.interfaces.OnRefreshListener, com.sellarel.fdroid.mvp.FDPresenter.NoNetworkListener, com.github.jdsjlzx.interfaces.OnLoadMoreListener, ArticleBinder.ArticleClickListener {

    protected LRecyclerView listView;
    protected View emptyView;
    protected MultiTypeListAdapter<ArticleVo> adapter;
    // 分页页码
    protected int page = 0;

    @Override
    protected void initView(View view, @Nullable Bundle savedInstanceState) {
        emptyView = view.findViewById(R.id.empty);
        listView = view.findViewById(R.id.rv);
        listView.setLayoutManager(new FixLinearLayoutManager(getContext()));
        listView.addItemDecoration(new com.github.jdsjlzx.ItemDecoration.DividerDecoration.Builder(getContext())
                .setHeight(R.dimen.divider_line)
                .setColorResource(R.color.divider)
                .build());
        listView.setRefreshHeader(new MZRefreshView(getContext()));
        listView.setOnRefreshListener(this);
        listView.setOnLoadMoreListener(this);

        adapter = new MultiTypeListAdapter<>(new ArrayList<>());
        adapter.register(ArticleVo.class, new ArticleBinder(this));
        // createAdapter lets subclasses wrap the LRecyclerViewAdapter before it is set on the
        // list.
        listView.setAdapter(createAdapter(new LRecyclerViewAdapter(adapter)));
    }

    @Override
    public void onVisibilityChanged(boolean noMoreData) {
        // A true argument starts a refresh, which requests page 1.
        if (noMoreData) {
            listView.refresh();
        }
    }

    @Override
    public void onClickArticle(View view, int position, ArticleVo article) {
        ArticleDetailActivity.start(this, 0, article.postId);
    }

    @Override
    public void onRefresh() {
        // Example: page is set to 0, so page 1 is requested. A non-empty reply sets page to 1, and
        // the next load-more asks for page 2.
        page = 0;
        loadPage(page + 1);
    }

    @Override
    public void onLoadMore() {
        loadPage(page + 1);
    }

    /**
     * 请求列表数据
     * @param page 页码
     */
    public abstract void loadPage(int page);

    @Override
    public void showArticles(List<ArticleVo> articles, String msg) {
        if (showError(msg)) {
            // On error the empty view appears only when nothing is listed yet, and existing items
            // stay in place.
            if (adapter.isItemsEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            // 刷新列表数据清空
            if (page == 0) {
                adapter.clearItems();
            }
            // An empty first page shows the empty view; an empty later page marks the end of the
            // list.
            if (articles.isEmpty()) {
                if (page == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                } else {
                    listView.setNoMore(true);
                }
            } else {
                // 如果首次加载，隐藏空布局
                if (page == 0) {
                    emptyView.setVisibility(View.GONE);
                    adapter.addAllItems(articles);
                    adapter.notifyDataSetChanged();
                } else {
                    // The inserted range starts at the old item count. For example, 20 items
                    // followed by 10 more notify positions 20 to 29.
                    int start = adapter.getItemCount();
                    adapter.addAllItems(articles);
                    adapter.notifyRangeInserted(start, articles.size());
                }
                page++;
            }
        }
        // 上下拉刷新复位
        listView.refreshComplete(20);
    }

    @Override
    public void withoutNetwork(Object params) {
        NetworkToasts.showNetworkUnavailable(getActivity());
        // 以空结果复位列表
        if (page == 0) {
            showArticles(Collections.emptyList(), null);
        } else {
            listView.refreshComplete(20);
        }
    }

    protected RecyclerView.Adapter createAdapter(LRecyclerViewAdapter adapter) {
        return adapter;
    }

}
