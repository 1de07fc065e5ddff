/*
 * Base class for the search result tabs; it also answers post actions. Views are built lazily: the
 * first time the fragment becomes visible with no adapter, the private initView creates the
 * adapter and status view, lets subclasses registerBinders, and shows loading. search(keyword)
 * either starts a refresh right away or marks pendingLoad. Refresh and load-more both go to
 * loadPage, which subclasses override to call the presenter, and replies come back through
 * showSearchResult. Post actions go to the presenter or to detail, follow and report pages. Their
 * results are applied to the matching adapter row found with indexOfItem.
 */
package com.weldalin.mzcz.mvp.view.community.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.billy.android.loading.Gloading;

import com.google.gson.Gson;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseApp;
import com.weldalin.mzcz.base.BaseBannerFragment;
import com.weldalin.mzcz.post.presenter.PostContract;
import com.weldalin.mzcz.ui.presenter.feature.search.SearchContract;
import com.weldalin.mzcz.ui.presenter.feature.search.SearchPresenterImpl;
import com.weldalin.mzcz.data.bean.doo.ReportInfo;
import com.weldalin.mzcz.data.bean.vo.DividerItemDecorationVo;
import com.weldalin.mzcz.data.bean.vo.PostVo;
import com.weldalin.mzcz.data.bean.vo.user.HomeSearchAllVo;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.listener2.SimpleItemClickListener;
import com.weldalin.mzcz.mvp.view.community.article.ArticleDetailActivity;
import com.weldalin.mzcz.mvp.view.community.discover.SearchableFragment;
import com.weldalin.mzcz.mvp.view.community.homepage.FollowUserActivity;
import com.weldalin.mzcz.mvp.view.community.post.PostDetailActivity;
import com.weldalin.mzcz.mvp.view.community.post.PostActionListener;
import com.weldalin.mzcz.mvp.view.community.post.PostOperateDialog;
import com.weldalin.mzcz.mvp.view.community.post.ShareDialog;
import com.weldalin.mzcz.mvp.view.community.report.ReportActivity;
import com.weldalin.mzcz.mvp.view.community.search.adapter.SearchEndBinder;
import com.weldalin.mzcz.util.collection.NetworkToasts;
import com.weldalin.mzcz.utils.ResourceUtils;
import com.weldalin.mzcz.widget.MZRefresh;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class SearchListFragment extends BaseBannerFragment<SearchContract.SearchView, SearchContract.SearchPresenter, Object>
        implements SearchableFragment, SearchContract.SearchView, SimpleItemClickListener, OnRefreshLoadMoreListener,
        PostContract.View2, PostActionListener, PostOperateDialog.PostOperateListener, com.sellarel.fdroid.mvp.FDPresenter.NoNetworkListener {
    /**
     * These request codes let onActivityResult tell which started page returned.
     */
    private static final int REQUEST_POST_DETAIL = 10;
    private static final int REQUEST_ARTICLE_DETAIL = 20;
    private static final int REQUEST_FOLLOW_USER = 30;

    /**
     * Shared Gson that subclasses use to parse the raw JSON passed to showSearchResult.
     */
    protected Gson gson = new Gson();

    protected Fragment hostFragment;
    protected Context context;

    protected String keyword;
    /**
     * The next page to request, starting at 1. onRefresh resets it, and subclasses increment it
     * after a page that reports more.
     */
    protected int page = 1;
    /**
     * Set when search arrives while the list is not visible. loadPage clears it.
     */
    protected boolean pendingLoad; // 未执行搜索标记
    /**
     * When true at the end of initView, setUserVisibleHint(true) is replayed, so a pending search
     * can start once the views exist.
     */
    protected boolean pendingVisibleHint; // 预加载标记
    /**
     * The last value given to setUserVisibleHint; search needs it together with isVisible.
     */
    private boolean userVisible;
    /**
     * Sent with each request and updated from every non-empty result page.
     */
    protected boolean hasNextPage;

    protected RecyclerView recyclerView;
    protected MZRefresh refreshLayout;
    protected Gloading.Holder stateView;
    protected MultiTypeListAdapter<Object> adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.include_layout_refresh_recyclerview;
    }

    @Override
    public void onVisibilityChanged(boolean isVisibleToUser) {
        super.onVisibilityChanged(isVisibleToUser);
        // The adapter null check means views are built only once. Showing the fragment again keeps
        // the existing rows and results.
        if (isVisibleToUser && adapter == null) {
            // 手动初始化视图（仅首次显示；再次显示时保留列表和搜索结果）
            initView(requireView());
        }
    }

    /**
     * Left empty on purpose: view setup is deferred to the private initView, which runs from
     * onVisibilityChanged.
     */
    @Override
    protected void initView(View view, @Nullable Bundle savedInstanceState) {
    }

    private void initView(View view) {
        hostFragment = this;
        // Stored for subclasses; the circle list uses hostFragment inside its create-button click
        // handler.
        context = getContext();

        recyclerView = view.findViewById(R.id.recyclerView);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setBackgroundColor(ResourceUtils.getColor(R.color.color_f4f9ff));

        // The adapter must exist before registerBinders, because subclasses register their row
        // types on it.
        adapter = new MultiTypeListAdapter<>(new ArrayList<>());
        // The default status view wraps the refresh layout's parent. Retry reloads whatever the
        // page field holds. A subclass may replace stateView in registerBinders.
        stateView = Gloading.getDefault().wrap((ViewGroup) refreshLayout.getParent())
                .withRetry(() -> loadCurrentPage());
        registerBinders(view);

        // 显示加载中
        stateView.showLoading();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        // Replays a visibility hint that arrived before the views existed, so a pending search can
        // start.
        if (pendingVisibleHint) {
            setUserVisibleHint(true);
        }
    }

    private void loadCurrentPage() {
        // Uses the page field, so a retry after a failed load-more asks for the same page again.
        loadPage(page);
    }

    private void removeItemAt(int pos) {
        // The row is removed and then the removal is notified. If the list becomes empty, the
        // empty state is shown.
        adapter.getItems().remove(pos);
        adapter.notifyRemovedSafely(pos);
        if (adapter.isItemsEmpty()) {
            // 显示空数据
            stateView.showEmpty();
        }
        showToast("");
    }

    protected void registerBinders(View view) {
        // Subclasses call this first, so the divider row type is always registered before their
        // own types.
        adapter.register(DividerItemDecorationVo.class, new SearchEndBinder());
    }

    protected void loadPage(int page) {
        // The base only clears pendingLoad; subclasses call super and then send the request.
        pendingLoad = false;
    }

    @Override
    public SearchPresenterImpl initPresenter() {
        return new SearchPresenterImpl();
    }

    ////////////////////////////////////////////////////////////////////////////
    //
    // Fragment
    //
    ////////////////////////////////////////////////////////////////////////////

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The refresh starts only when the user can see the list, a search is pending and the
        // views are built. It is posted to the layout's message queue, so it runs after the
        // current UI work.
        userVisible = isVisibleToUser;
        // 针对未及初始化，预先加载的情况
        if (isVisibleToUser && pendingLoad && refreshLayout != null) {
            refreshLayout.post(() -> refreshLayout.startRefresh());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data are ignored.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == REQUEST_POST_DETAIL) {
                // 动态详情页，查看动态，删除动态，修改动态
                PostVo post = data.getParcelableExtra("EXTRA_POST");
                // indexOfItem returns -1 when the post is no longer listed, and then nothing
                // changes.
                int pos = adapter.indexOfItem(post);
                if (pos > -1) {
                    boolean delete = data.getBooleanExtra("EXTRA_POST_DELETE", false);
                    if (delete) {
                        removeItemAt(pos);
                    } else {
                        // The returned post replaces the listed one, and a change with payload 11
                        // is notified for that row.
                        adapter.getItems().set(pos, post);
                        adapter.notifyChangedWithPayloadSafely(pos, 11);
                    }
                }
            } else if (requestCode == REQUEST_ARTICLE_DETAIL) {
                // 文章详情页，更新状态
                PostVo post = data.getParcelableExtra("EXTRA_POST");
                int pos = adapter.indexOfItem(post);
                if (pos > -1) {
                    adapter.getItems().set(pos, post);
                    adapter.notifyChangedWithPayloadSafely(pos, 11);
                }
            } else if (requestCode == REQUEST_FOLLOW_USER) {
                // 关注作者
                if (pendingFollowPost != null) {
                    // A successful return from the follow page is applied as a follow of the post
                    // remembered in follow(). The reference is cleared in either case.
                    showFollowResult(pendingFollowPost, true, null);
                }
                pendingFollowPost = null;
            }
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Resetting page to 1 makes showSearchResult clear the old rows when the reply arrives.
        page = 1;
        loadPage(1);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Load-more requests the page that the last successful result moved to.
        loadPage(page);
    }

    @Override
    public void onItemClick(View view, int position) {

    }

    @Override
    public void withoutNetwork(Object key) {
        // 网络请求的错误取消，直接显示异常界面
        refreshLayout.finishRefreshOrLoad();
        // Unlike a failed reply, this shows the failed state even when rows are already listed.
        stateView.showLoadFailed();
        NetworkToasts.showNetworkUnavailable(getActivity());
    }

    @Override
    public void search(String keyword) {
        // A new search starts at once only when the fragment is shown and the user can see it. The
        // same keyword while visible returns without a new request. For example, search("cat")
        // while hidden sets pendingLoad and stores "cat"; a later visibility hint with the views
        // built starts the refresh.
        if (isVisible() && userVisible) {
            // 发起新的搜索
            if (keyword.equals(this.keyword)) {
                return;
            }
            refreshLayout.startRefresh();
        } else {
            // 未加载，标记开始
            pendingLoad = true;
        }
        // loadPage in the subclasses reads this keyword for every request.
        this.keyword = keyword;
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////
    //
    // SearchContract.SearchView
    //
    /////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void showHomeSearchAll(HomeSearchAllVo allVo, String reason) {

    }

    @Override
    public void showSearchResult(String result, String reason) {
        // Stops the refresh or load-more indicator. Subclasses call this first and then parse the
        // result.
        refreshLayout.finishRefreshOrLoad();
    }

    @Override
    public void showPosts(List<PostVo> postVoList, String reason) {

    }

    /////////////////////////////////////////////////////////////////////////////////////////////////
    //
    // 动态的操作
    //
    /////////////////////////////////////////////////////////////////////////////////////////////////

    @Nullable
    @Override
    public Integer getPostBgColor() {
        // No background colour by default; the post list overrides this.
        return null;
    }

    /** 点赞 */
    @Override
    public void like(PostVo vo, boolean like) {
        presenter.likePost(vo, like);
    }

    @Override
    public void like(PostVo vo, boolean like, String reason) {
        // When showError returns true, the method returns before touching any row.
        if (showError(reason)) return;
        if (like) {
            showToast("");
        }
        int pos = adapter.indexOfItem(vo);
        if (pos > -1) {
            ((PostVo) adapter.getItemAt(pos)).like(like);
            adapter.notifyChangedWithPayloadSafely(pos, 11);
        }
    }

    @Override
    public void showFollowResult(PostVo vo, boolean followed, String reason) {
        if (showError(reason)) return;
        int pos = adapter.indexOfItem(vo);
        if (pos > -1) {
            PostVo current = (PostVo) adapter.getItemAt(pos);
            // followed maps to 1, otherwise to 0.
            current.followStatus = followed ? 1 : 0;
            adapter.notifyChangedWithPayloadSafely(pos, 13);
        }
    }

    @Override
    public boolean collectable() {
        return false;
    }

    @Override
    public boolean comment(PostVo vo, boolean commentFocus) {
        return false;
    }

    /** 转发 */
    @Override
    public void share(PostVo post) {
        // The share dialog is shown on the child fragment manager.
        ShareDialog.newInstance(post).show(getChildFragmentManager());
    }

    /** 关注 */
    private PostVo pendingFollowPost;

    @Override
    public void follow(PostVo post, boolean first) {
        // A first follow opens FollowUserActivity for a result and remembers the post for
        // onActivityResult. Other follows go straight to the presenter.
        if (first) {
            pendingFollowPost = post;
            FollowUserActivity.start(this, REQUEST_FOLLOW_USER, post.uid);
        }else {
            presenter.followUser(post);
        }
    }

    @Override
    public void cancelFollow(String reason) {

    }

    /** 删除 */
    @Override
    public void postDelete(PostVo vo) {
        // Deletion is sent to the presenter; the row is removed later in delete(post, reason).
        presenter.deletePost(vo);
    }

    @Override
    public void delete(PostVo post, String reason) {
        // The row is removed only when the reply carries no error and the post is still listed.
        if (showError(reason)) return;
        int pos = adapter.indexOfItem(post);
        if (pos > -1) {
            removeItemAt(pos);
        }
    }

    @Override
    public void setOnlySelfLook(PostVo post) {

    }

    @Override
    public boolean onClickUserMore(View anchor, PostVo post) {
        return false;
    }

    /** 举报 */
    @Override
    public void postReport(PostVo vo) {
        ReportActivity.start(getContext(), new ReportInfo(vo));
    }

    @Override
    public void report(PostVo post) {
        ReportActivity.start(requireContext(), new ReportInfo(post));
    }

    @Override
    public void showPostDetail(PostVo vo) {
        // Started with a request code, so edits or deletion come back through onActivityResult.
        PostDetailActivity.start(this, REQUEST_POST_DETAIL, vo);
    }

    @Override
    public void showArticleDetail(PostVo post) {
        // Started with its own request code, so article state changes come back through
        // onActivityResult.
        ArticleDetailActivity.start(this, REQUEST_ARTICLE_DETAIL, post);
    }

    @Override
    public android.content.Context getGlideContext() {
        // Glide gets the application instance rather than the fragment's context.
        return BaseApp.getInstance();
    }

    @Override
    public FragmentManager fragmentManager() {
        // Post dialogs use the child fragment manager.
        return getChildFragmentManager();
    }
}
