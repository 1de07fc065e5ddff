/*
 * Builds a paged post feed lazily: the list view is created only the first time the fragment
 * becomes visible, and a first refresh is then posted. Subclasses implement requestPage to ask
 * their presenter for a page, and the presenter answers through showPosts. The page counter and
 * the loading flag keep at most one request in flight at a time. Results of user actions (like,
 * follow, delete, returning from detail screens) are written back by finding the post's index in
 * the adapter and changing it in place. Glide requests are paused while the list scrolls.
 */
package com.weldalin.mzcz.mvp.view.community.post;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseApp;
import com.weldalin.mzcz.base.BaseBannerFragment;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.listener.ToggleCallback;
import com.weldalin.mzcz.post.presenter.PostContract;
import com.weldalin.mzcz.data.bean.doo.PostCircle;
import com.weldalin.mzcz.data.bean.doo.ReportInfo;
import com.weldalin.mzcz.data.bean.vo.PostVo;
import com.weldalin.mzcz.data.binder.AudioPostBinder;
import com.weldalin.mzcz.data.binder.PostArticleBinder;
import com.weldalin.mzcz.data.binder.PostCirclesBinder;
import com.weldalin.mzcz.data.binder.PostFourPicturesBinder;
import com.weldalin.mzcz.data.binder.PostForwardDeleteBinder;
import com.weldalin.mzcz.data.binder.PostPictureBinder;
import com.weldalin.mzcz.data.binder.PostPictureBinder2;
import com.weldalin.mzcz.data.binder.PostPicturesBinder;
import com.weldalin.mzcz.data.binder.PostTextBinder;
import com.weldalin.mzcz.mvp.model.biz.BizMarker;
import com.weldalin.mzcz.mvp.view.community.article.ArticleDetailActivity;
import com.weldalin.mzcz.mvp.view.community.homepage.FollowUserActivity;
import com.weldalin.mzcz.mvp.view.community.report.ReportActivity;
import com.weldalin.mzcz.utils.RecyclerViewUtils;
import com.weldalin.mzcz.widget.FixLinearLayoutManager;
import com.weldalin.mzcz.widget.MZRefresh;
import com.weldalin.mzcz.widget.decoration.DividerDecoration;
import com.weldalin.mzcz.widget.dialog.ConfirmDialog;
import com.billy.android.loading.Gloading;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.drakeet.multitype.ClassLinker;
import me.drakeet.multitype.MultiTypePool;
import me.drakeet.multitype.TypePool;

/**
 * 社区-动态-动态列表
 */
public abstract class BasePostListFragment<V extends PostContract.View2, P extends PostContract.Presenter< V >>
        extends BaseBannerFragment< V, P, Object >
        implements ToggleCallback, com.sellarel.fdroid.mvp.FDPresenter.NoNetworkListener, PostContract.View2, PostActionListener,
        PostOperateDialog.PostOperateListener, OnRefreshListener,
        OnLoadMoreListener {
    /**
     * Request codes for the detail and follow screens; onActivityResult tells their results apart
     * by these values.
     */
    public static final int REQUEST_POST_DETAIL = 10;
    public static final int REQUEST_ARTICLE_DETAIL = 20;
    private static final int REQUEST_FOLLOW_USER = 30;
    public static RecyclerView.RecycledViewPool recycledViewPool;
    
    /**
     * Wraps the parent of refreshLayout and switches it between the loading, empty and failed
     * states; its retry task calls loadNextPage.
     */
    protected Gloading.Holder stateLayoutHelper;
    protected MZRefresh  refreshLayout;
    protected RecyclerView   recyclerView;
    protected FixLinearLayoutManager layoutManager;
    protected MultiTypeListAdapter< BizMarker > adapter;
    
    /**
     * Not read in this class; ShortPostListFragment.newInstance sets it to true.
     */
    protected boolean circleMode;
    
    // 绑定器
    protected PostTextBinder      textPostBinder;
    protected PostPictureBinder   picturePostBinder;
    protected PostPicturesBinder  videoPostBinder;
    protected AudioPostBinder     linkPostBinder;
    protected PostFourPicturesBinder forwardPostBinder;
    protected PostArticleBinder   topicPostBinder;
    protected PostPictureBinder2  circlePostBinder;
    protected PostForwardDeleteBinder defaultPostBinder;
    
    // 分页参数
    private boolean loading;
    /**
     * Number of the last page shown; 0 means nothing is loaded yet. A refresh resets it to 0, so
     * the next request asks for page 1.
     */
    protected int page = 0;
    /**
     * Passed unchanged to RecyclerViewUtils.refreshList on every successful page.
     */
    protected int pageOffset = 0;
    protected GlideScrollListener scrollListener;
    /**
     * The subclass must route this to its presenter, and the presenter must call showPosts
     * afterwards, because only showPosts clears the loading flag.
     */
    public abstract void requestPage(int page);
    
    // 视图在页面可见时才初始化，见 onVisibilityChanged
    @Override
    protected void initView( View view, @Nullable Bundle savedInstanceState ) {
    }
    
    /**
     * 重写父类方法，view 初始化完成才开始进行数据请求
     */
    @Override
    public void onVisibilityChanged( boolean visibility ) {
        // A null refreshLayout marks a view that has not been built; onDestroyView sets it back to
        // null, so the list is rebuilt the next time the fragment becomes visible.
        if (visibility && refreshLayout == null) {
            initView(requireView());
            // Deferring to the view's message queue runs the first refresh after layout. The null
            // check covers a view that is destroyed before the runnable runs.
            refreshLayout.post(() -> {
                if (refreshLayout != null) {
                    stateLayoutHelper.showLoading();
                    onRefresh(refreshLayout);
                }
            });
        }
    }
    
    @CallSuper
    protected void initView(View view) {
        Context context = getContext();
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        
        // Must come after refreshLayout is assigned, because createErrorView wraps refreshLayout's
        // parent.
        stateLayoutHelper = createErrorView();
        
        recyclerView = view.findViewById(R.id.rv);
        // With no item animator, the payload updates sent by notifyItemChanged apply immediately,
        // without a change animation.
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(5);
        layoutManager = new FixLinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        addDivider(context, recyclerView);
        
        // adapter
        adapter = new MultiTypeListAdapter<>(new ArrayList<>());
        // Binders are registered before setAdapter, so every item type is known by the first bind.
        initAdapter(context, adapter);
        recyclerView.setAdapter(adapter);
    }
    
    /**
     * Works only after initView, since refreshLayout is null until then.
     */
    public void startRefresh() {
        refreshLayout.autoRefresh();
    }
    
    protected void initAdapter(Context context, MultiTypeListAdapter<BizMarker> adapter) {
        registerBinders(context, adapter);
    }
    
    protected void addDivider(Context context, RecyclerView rv) {
        DividerDecoration divider = new DividerDecoration(context, R.drawable.divider)
                .setEdgeCount(1);
        rv.addItemDecoration(divider);
    }
    
    protected void registerBinders(Context context, MultiTypeListAdapter<BizMarker> adapter) {
        // Nested pool given to the first seven post binders, which use it to render PostCircle
        // items with PostCirclesBinder; the linker always returns 0, the only registration.
        TypePool typePool = new MultiTypePool();
        typePool.register(PostCircle.class, new PostCirclesBinder(), ( position, item ) -> 0);
    
        adapter.register(PostVo.class)
                .to(
                        textPostBinder = new PostTextBinder(this, typePool),
                        picturePostBinder = new PostPictureBinder(this, typePool),
                        videoPostBinder = new PostPicturesBinder(this, typePool),
                        forwardPostBinder = new PostFourPicturesBinder(this, typePool),
                        linkPostBinder = new AudioPostBinder(this, typePool),
                        topicPostBinder = new PostArticleBinder(this, typePool),
                        circlePostBinder = new PostPictureBinder2(this, typePool),
                        defaultPostBinder = new PostForwardDeleteBinder(this)
                )
                .withClassLinker((ClassLinker<PostVo>) ( position, item ) -> {
                    // Chooses the binder from the post's viewType: 1 to 7 each map to one binder,
                    // for example 4 maps to PostFourPicturesBinder. Any other value, including 0,
                    // falls to PostForwardDeleteBinder.
                    switch (item.viewType) {
                        case 1:
                            return PostTextBinder.class;
                        case 2:
                            return PostPictureBinder.class;
                        case 3:
                            return PostPicturesBinder.class;
                        case 4:
                            return PostFourPicturesBinder.class;
                        case 5:
                            return AudioPostBinder.class;
                        case 6:
                            return PostArticleBinder.class;
                        case 7:
                            return PostPictureBinder2.class;
                        default:
                            return PostForwardDeleteBinder.class;
                    }
                });
    }
    
    /**
     * Retry calls loadNextPage, which asks for page + 1; after a failed first load page is still
     * 0, so a retry asks for page 1 again.
     */
    protected Gloading.Holder createErrorView() {
        return Gloading
                .getDefault()
                .wrap((ViewGroup) refreshLayout.getParent())
                .withRetry(this::loadNextPage);
    }
    
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Before the presenter exists, a refresh does nothing and leaves the header to the refresh
        // widget.
        if (presenter == null) return;
        // The full-screen loading state is shown only when the list is empty; otherwise the
        // pull-to-refresh header is the only progress shown.
        if (adapter.isItemsEmpty()) {
            stateLayoutHelper.showLoading();
        }
        refreshList();
    }
    
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        loadNextPage();
    }
    
    /**
     * 刷新动态
     */
    private void refreshList() {
        // Resets to 0 so that loadNextPage requests page 1. If a request is already in flight,
        // loadNextPage returns at once and page stays 0 until that request's result arrives.
        page = 0;
        loadNextPage();
    }
    
    /**
     * 加载下一页
     */
    public void loadNextPage() {
        if (loading) return;
        loading = true;
        requestPage(page + 1);
    }
    
    @Override
    public void showPosts( List< PostVo > list, String error ) {
        // Cleared before anything else so that a later retry or load-more can run even when this
        // result is an error.
        loading = false;
        refreshLayout.finishRefreshOrLoad();
        if (showError(error)) {
            // Clearing the tag lets onToggle run one more automatic retry the next time the tab is
            // selected.
            recyclerView.setTag(null);
            if (adapter.isItemsEmpty()) {
                stateLayoutHelper.showLoadFailed();
            }
        } else {
            // refreshList returns the new page value, which becomes the page the next loadNextPage
            // builds on; the raw List cast lets the PostVo list be passed where a broader element
            // type is taken.
            page = RecyclerViewUtils.refreshList(
                    recyclerView, adapter,
                    page,
                    (List) list, pageOffset,
                    refreshLayout,
                    stateLayoutHelper,
                    null);
        }
    }
    
    @Override
    public void onToggle( boolean selected ) {
        // When the tab is selected, nothing has loaded (page 0) and no retry has been made since
        // the last failure (tag null), one retry runs. Setting the tag to true blocks repeats
        // until showPosts clears it on the next error.
        if (selected && page == 0 && recyclerView != null
                && recyclerView.getTag() == null) {
            recyclerView.setTag(true);
            stateLayoutHelper.getRetryTask().run();
        }
    }
    
    private void deleteItem( int index ) {
        // The backing list is changed before notifyItemRemoved is called with the same index.
        adapter.getItems().remove(index);
        adapter.notifyItemRemoved(index);
        // Removing the last post switches the whole area to the empty state.
        if (adapter.isItemsEmpty()) {
            stateLayoutHelper.showEmpty();
        }
        showToast("动态已删除");
    }
    
    //===== 操作结果更新 =====//
    
    @Override
    public void follow( PostVo post, boolean isFollow ) {
        if (isFollow) {
            // Kept until REQUEST_FOLLOW_USER returns, when onActivityResult reports it as
            // followed.
            pendingFollowPost = post;
            FollowUserActivity.start(this, REQUEST_FOLLOW_USER, post.uid);
        } else {
            // Unfollow skips the follow screen and goes straight to the presenter, whose answer
            // arrives in showFollowResult.
            presenter.followUser(post);
        }
    }
    
    /**
     * 关注结果更新
     */
    @Override
    public void showFollowResult( PostVo post, boolean isFollow, String error ) {
        if (showError(error)) return;
        
        // The post is looked up again, because the list may have changed while the request ran;
        // when it is missing (-1) nothing is updated.
        int index = adapter.indexOfItem(post);
        if (index > -1) {
            PostVo item = (PostVo) adapter.getItemAt(index);
            item.followStatus = isFollow ? 1 : 0;
            // The Integer payload makes this a partial rebind of that row, without a full redraw.
            adapter.notifyItemChanged(index, Integer.valueOf(13));
        }
    }
    
    @Override
    public void like( PostVo post, boolean isLike ) {
        presenter.likePost(post, isLike);
    }
    
    /**
     * 点赞结果更新
     * @param post   点赞的帖子
     * @param isLike 点赞状态
     * @param error  错误
     */
    @Override
    public void like( PostVo post, boolean isLike, String error ) {
        if (showError(error)) return;
        
        // The toast is shown only for a like, not for an unlike, and before the row lookup, so it
        // appears even if the post is no longer listed.
        if (isLike) {
            showToast("点赞成功");
        }
        int index = adapter.indexOfItem(post);
        if (index > -1) {
            PostVo item = (PostVo) adapter.getItemAt(index);
            item.like(isLike);
            adapter.notifyItemChanged(index, Integer.valueOf(11));
        }
    }
    
    @Override
    public boolean collectable() {
        return false;
    }
    
    @Override
    public void postDelete( PostVo post ) {
        presenter.deletePost(post);
    }
    
    @Override
    public boolean comment( PostVo post, boolean view ) {
        return false;
    }
    
    @Override
    public void report( PostVo post ) {
        ReportActivity.start(getContext(), new ReportInfo(post));
    }
    
    @Override
    public FragmentManager fragmentManager() {
        return getChildFragmentManager();
    }
    
    @Override
    public Context getGlideContext() {
        // Uses the application context, so Glide requests made through it, and the pause and
        // resume calls in GlideScrollListener, follow the app's lifecycle rather than this
        // fragment's.
        return BaseApp.getInstance();
    }
    
    @Override
    @Nullable
    public Integer getPostBgColor() {
        return null;
    }
    
    //====================== 网络状态 ======================//
    
    @Override
    public void withoutNetwork( Object view ) {
        // Loss of network is treated as a failed page load: it goes through showPosts with the
        // network error string, so the usual failure state applies.
        showPosts(Collections.emptyList(), getString(R.string.network_unavailable));
    }
    
    //====================== 操作菜单 ======================//
    
    private static final String KEY_POST = "EXTRA_POST";
    /**
     * The post whose follow screen is open; it is set in follow and read and cleared when
     * REQUEST_FOLLOW_USER returns.
     */
    private PostVo pendingFollowPost;
    
    @Override
    public void share( PostVo post ) {
        ShareDialog.newInstance(post).show(getChildFragmentManager());
    }
    
    @Override
    public void delete( PostVo post, String error ) {
        if (showError(error)) return;
        
        int index = adapter.indexOfItem(post);
        if (index > -1) {
            deleteItem(index);
        }
    }
    
    @Override
    public void setOnlySelfLook( PostVo post ) {
        // Only a confirmed dialog calls presenter.loadPosts with the post's id; cancelling does
        // nothing.
        ConfirmDialog.newInstanceSimple("提示", "      本动态设置为仅自己可见后将不可再次更改，是否确认修改？")
                .setListener(( confirmed, data ) -> {
                    if (confirmed) {
                        presenter.loadPosts(post.postId);
                    }
                })
                .show(getChildFragmentManager());
    }
    
    @Override
    public void postReport( PostVo post ) {
        report(post);
    }
    
    @Override
    public void showPostDetail( PostVo post ) {
        PostDetailActivity.start(this, REQUEST_POST_DETAIL, post);
    }
    
    @Override
    public void showArticleDetail( PostVo post ) {
        ArticleDetailActivity.start(this, REQUEST_ARTICLE_DETAIL, post);
    }
    
    //====================== Activity回调 ======================//
    
    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data ) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results, or results without data, are dropped for every request code before
        // any branch runs.
        if (resultCode != Activity.RESULT_OK || data == null) return;
        
        if (requestCode == REQUEST_POST_DETAIL) {
            // The detail screen returns its copy of the post under EXTRA_POST. It replaces the
            // listed item at the index found, or is deleted when EXTRA_POST_DELETE is true; when
            // no match is found nothing changes.
            PostVo post = data.getParcelableExtra(KEY_POST);
            int index = adapter.indexOfItem(post);
            if (index > -1) {
                if (data.getBooleanExtra("EXTRA_POST_DELETE", false)) {
                    deleteItem(index);
                } else {
                    adapter.getItems().set(index, post);
                    adapter.notifyItemChanged(index, Integer.valueOf(11));
                }
            }
        } else if (requestCode == REQUEST_ARTICLE_DETAIL) {
            PostVo post = data.getParcelableExtra(KEY_POST);
            int index = adapter.indexOfItem(post);
            if (index > -1) {
                adapter.getItems().set(index, post);
                adapter.notifyItemChanged(index, Integer.valueOf(11));
            }
        } else if (requestCode == REQUEST_FOLLOW_USER) {
            if (pendingFollowPost != null) {
                // A follow confirmed on the follow screen is applied like a successful follow
                // result, with a null error.
                showFollowResult(pendingFollowPost, true, null);
            }
            pendingFollowPost = null;
        }
    }
    
    /**
     * 用户更多操作
     */
    @Override
    public boolean onClickUserMore( View v, PostVo post ) {
        return false;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // The same listener instance is added here and removed in onPause, so the two calls stay
        // paired across resume and pause cycles.
        if (recyclerView != null) {
            if (scrollListener == null) {
                scrollListener = new GlideScrollListener();
            }
            recyclerView.addOnScrollListener(scrollListener);
        }
    }
    
    @Override
    public void onPause() {
        super.onPause();
        if (linkPostBinder != null) {
            // Playback held by this binder is detached whenever the fragment pauses.
            linkPostBinder.onDetachPlayback();
        }
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
    }
    
    /**
     * The scrolling flag makes pause and resume fire once per transition: idle to dragging pauses,
     * dragging to settling does nothing, settling to idle resumes.
     */
    private class GlideScrollListener extends RecyclerView.OnScrollListener {
        private boolean scrolling;
        @Override
        public void onScrollStateChanged( @NonNull RecyclerView recyclerView, int newState ) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (scrolling) {
                    scrolling = false;
                    Context glideContext = BasePostListFragment.this.getGlideContext();
                    Glide.with(glideContext).resumeRequests();
                }
            } else {
                if (!scrolling) {
                    scrolling = true;
                    Context glideContext = BasePostListFragment.this.getGlideContext();
                    Glide.with(glideContext).pauseRequests();
                }
            }
        }
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling this lets onVisibilityChanged rebuild the view and reload when the fragment is
        // shown again.
        refreshLayout = null;
        // 释放绑定器
        if (textPostBinder != null) textPostBinder.release();
        if (picturePostBinder != null) picturePostBinder.release();
        if (videoPostBinder != null) videoPostBinder.release();
        if (linkPostBinder != null) linkPostBinder.release();
        if (forwardPostBinder != null) forwardPostBinder.release();
        if (topicPostBinder != null) topicPostBinder.release();
        if (circlePostBinder != null) circlePostBinder.release();
        if (defaultPostBinder != null) defaultPostBinder.release();
    }
}
