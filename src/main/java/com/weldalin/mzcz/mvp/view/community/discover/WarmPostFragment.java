/*
 * Paged post list for the discover module's warm feed, built as a circle-mode list with a divider
 * between items. Each page request asks PostListPresenterImpl for posts of the current type.
 * refresh scrolls to the top and starts the refresh layout's refresh. setType swaps the feed type
 * and then refreshes, so the list reloads with the new type.
 */
package com.weldalin.mzcz.mvp.view.community.discover;

import android.content.Context;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.mvp.model.biz.BizMarker;
import com.weldalin.mzcz.mvp.model.biz.Refreshable;
import com.weldalin.mzcz.mvp.view.community.post.BasePostListFragment;
import com.weldalin.mzcz.presenter.post.PostListContract;
import com.weldalin.mzcz.presenter.post.PostListPresenterImpl;
import com.weldalin.mzcz.widget.decoration.DividerDecoration;

/**
 * Description: 发现模块 暖动态
 */
public class WarmPostFragment extends BasePostListFragment<PostListContract.PostListView, PostListContract.PostListPresenter> implements Refreshable, PostListContract.PostListView {
    /**
     * 全部动态
     */
    public static final String TYPE_ALL_DYNAMIC = "allDynamic";
    /**
     * 文章
     */
    public static final String TYPE_ARTICLE = "article";

    /**
     * Type sent with every page request. It defaults to TYPE_ALL_DYNAMIC.
     */
    private String type = TYPE_ALL_DYNAMIC;

    public static WarmPostFragment newInstance() {
        // 工厂设计模式
        WarmPostFragment fragment = new WarmPostFragment();
        // 圈动态
        fragment.circleMode = true;
        return fragment;
    }

    public String getType() {
        return type;
    }

    @Override
    protected void addDivider(Context ctx, RecyclerView recyclerView) {
        recyclerView.addItemDecoration(new DividerDecoration(ctx, R.drawable.divider));
    }

    @Override
    protected void initAdapter(Context ctx, MultiTypeListAdapter<BizMarker> adapter) {
        registerBinders(ctx, adapter);
    }

    @Override
    public PostListContract.PostListPresenter initPresenter() {
        return new PostListPresenterImpl();
    }

    @Override
    public void requestPage(int page) {
        // The current type goes out with every page, so after setType each later page uses the new
        // type.
        presenter.loadPosts(type, page);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void refresh() {
        // Does nothing until refreshLayout exists, that is, before the view is built.
        if (refreshLayout != null) {
            recyclerView.scrollToPosition(0);
            refreshLayout.autoRefresh();
        }
    }

    /**
     * Uses recyclerView directly, so call it only after the view is created.
     */
    public void setType(String type) {
        this.type = type;
        recyclerView.scrollToPosition(0);
        refresh();
    }

    @Override
    protected String getTitle() {
        return "发现-暖动态";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_warm_post;
    }
}
