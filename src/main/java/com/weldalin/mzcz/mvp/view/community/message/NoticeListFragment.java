/*
 * Shows one type of post notice, read from the arguments, as a paged list with pull-to-refresh and
 * load-more. Every load goes through loadNotices, which asks the presenter for the page after
 * page. The presenter answers through showNotices, which updates the adapter and stores the page
 * value returned by RecyclerViewUtils.refreshList. A refresh resets page to 0 first, so the next
 * request is for page 1. Row actions open the post, open a reply screen for a result, or fetch the
 * poster's user card in the background before opening the report screen.
 */
package com.weldalin.mzcz.mvp.view.community.message;

import com.billy.android.loading.Gloading;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.base.BaseBannerFragment;
import com.weldalin.mzcz.data.bean.doo.ReportInfo;
import com.weldalin.mzcz.data.bean.vo.NoticePostVo;
import com.weldalin.mzcz.data.binder.NoticePostBinder;
import com.weldalin.mzcz.data.binder.NoticePostDividerBinder;
import com.weldalin.mzcz.data.type.NoticePostType;
import com.weldalin.mzcz.store.social.cache.UserCardCache;
import com.weldalin.mzcz.message.notice.NoticePostContract;
import com.weldalin.mzcz.message.notice.NoticePostPresenterImpl;
import com.weldalin.mzcz.mvp.model.biz.UserCard;
import com.weldalin.mzcz.mvp.view.community.post.PostDetailActivity;
import com.weldalin.mzcz.mvp.view.community.report.ReportActivity;
import com.weldalin.mzcz.utils.RecyclerViewUtils;
import com.weldalin.mzcz.widget.EmptyState;
import com.weldalin.mzcz.widget.FixLinearLayoutManager;
import com.weldalin.mzcz.widget.MZRefresh;
import com.weldalin.mzcz.widget.decoration.DividerDecoration;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import common.helper.async.task.BackgroundTask;

/**
 * 消息通知列表页
 *
 */
public class NoticeListFragment extends BaseBannerFragment<NoticePostContract.NoticePostView, NoticePostContract.NoticePostPresenter, Object> 
implements NoticePostContract.NoticePostView
,NoticePostListener
,com.sellarel.fdroid.mvp.FDPresenter.NoNetworkListener
,OnRefreshListener
,OnLoadMoreListener
{
    /**
     * Request code for the reply screen. onActivityResult shows the success toast only for this
     * code combined with RESULT_OK.
     */
    private static final int REQUEST_REPLY = 10;
    
    private static final String TYPE_KEY = "TYPE";
    
    private MZRefresh refreshLayout;
    private Gloading.Holder loadingView;
    private RecyclerView recyclerView;
    private MultiTypeListAdapter<NoticePostVo> adapter;
    
    @NoticePostType
    private String noticeType;
    
    /**
     * A value of 0 makes the next request page 1 and lets showNotices treat the answer as a first
     * page.
     */
    private int page = 0;// 当前已加载的页码
    
    /**
     * For example, after two pages have loaded, page is 2 and this requests page 3. A failed load
     * leaves page unchanged, so a retry asks for the same page again.
     */
    private void loadNotices() {
        presenter.loadNoticePosts(noticeType, page + 1);
    }
    
    /**
     * 创建实例
     * @param type 消息类型
     */
    public static NoticeListFragment newInstance(@NoticePostType String type) {
        Bundle args = new Bundle();
        args.putString(TYPE_KEY, type);
        NoticeListFragment fragment = new NoticeListFragment();
        fragment.setArguments(args);
        return fragment;
    }
    
    @Override
    protected String getTitle() {
        return null;
    }
    
    @Override
    protected NoticePostContract.NoticePostPresenter initPresenter() {
        return new NoticePostPresenterImpl();
    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_notice_list;
    }
    
    @Override
    protected void initView(View view, @Nullable Bundle savedInstanceState) {
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
    
        // The status views wrap the refresh layout's parent. Retry calls loadNotices rather than
        // onRefresh, so it repeats the page that failed.
        loadingView = Gloading.getDefault()
                .wrap((ViewGroup) refreshLayout.getParent())
                .withRetry(() -> loadNotices());
        
        Context ctx = getContext();
        adapter = new MultiTypeListAdapter<>(new ArrayList<>());
        // The binder receives noticeType, which onCreate fills from the arguments before the view
        // is built.
        adapter.register(NoticePostVo.class, new NoticePostBinder(noticeType, this));
        adapter.register(NoticePostVo.Divider.class, new NoticePostDividerBinder());
        
        recyclerView = view.findViewById(R.id.rv);
        recyclerView.setLayoutManager(new FixLinearLayoutManager(ctx));
        recyclerView.addItemDecoration(new DividerDecoration(ctx, R.drawable.divider_line));
        recyclerView.setAdapter(adapter);
    }
    
    @Override
    public void onVisibilityChanged(boolean changed) {
        if (changed) {
            // Posted to the refresh layout's queue, so the work runs after pending view work. Each
            // change shows the loading state and reloads from page 1.
            refreshLayout.post(() -> {
                loadingView.showLoading();
                onRefresh(refreshLayout);
            });
        }
    }
    
    //
    // ======== Activity Result =========
    //
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) return;
        
        if (requestCode == REQUEST_REPLY) {
            showToast("评论成功");
        }
    }
    
    //
    // ======== Override Fragment =========
    //
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        if (getArguments() != null) {
            // "at" is used only when the key is missing; newInstance always sets it.
            noticeType = getArguments().getString(TYPE_KEY, "at");
        }
    }
    
    //
    // ======== SmartRefreshLayout =========
    //
    
    /**
     * 上拉加载记录
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        loadNotices();
    }
    
    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        page = 0;
        loadNotices();
    }
    
    //
    // ======== NoticePostListener =========
    //
    
    @Override
    public void onPostDetail(NoticePostVo postVo) {
        PostDetailActivity.start(requireContext(), postVo.postId.intValue());
    }
    
    @Override
    public void onReply(NoticePostVo postVo) {
        // Launched from this fragment with REQUEST_REPLY, so the result returns to
        // onActivityResult.
        NoticePostCommentActivity.start(this, REQUEST_REPLY, postVo.postId, postVo.postCommentId, postVo.uid, postVo.nickname);
    }
    
    /**
     * 举报
     */
    @Override
    public void onReport(NoticePostVo postVo) {
        // The card lookup runs off the main thread through runIO. A missing card becomes an error
        // whose message fail shows, and start and stop wrap the task in a loading dialog.
        new BackgroundTask<UserCard>() {
            @Override
            public UserCard task() throws Exception {
                UserCard userCard = UserCardCache.INSTANCE.getCard(postVo.uid);
                if (userCard == null) {
                    throw error("用户不存在");
                }
                return userCard;
            }
        }.runIO(new BackgroundTask.TaskCallback<UserCard>() {
            @Override
            public void success(UserCard user) {
                ReportActivity.start(requireContext(), new ReportInfo(user));
            }
    
            @Override
            public void fail(Throwable t) {
                showError(t.getMessage());
            }
    
            @Override
            public void start() {
                showLoadingDialog();
            }
    
            @Override
            public void stop() {
                hideLoadingDialog();
            }
        });
    }
    
    //
    // ======== NoticePostView =========
    //
    
    @Override
    public void showNotices(List<NoticePostVo> list, String errorMsg) {
        // Ends whichever indicator, refresh or load-more, is running before the result is handled.
        refreshLayout.finishRefreshOrLoad();
        if (showError(errorMsg)) {
            // 如果没有数据拉取，则显示错误状态视图
            if (adapter.isItemsEmpty()) {
                loadingView.showLoadFailed();
            }
        }
        else {
            // 显示空状态视图
            if (page == 0 && list.isEmpty()) {
                String emptyText;
                switch (noticeType) {
                    case "at": emptyText = "还没有人@你呢"; break;
                    case "comment": emptyText = "还没有人评论你呢"; break;
                    case "like": emptyText = "还没有人点赞你呢"; break;
                    default: emptyText = "没有内容哦~"; break;
                }
                loadingView.withData(new EmptyState.EmptyStateInfo(R.drawable.pic_no_message, emptyText));
            }
            else {
                // Clears empty-state data left by an earlier empty first page.
                loadingView.withData(null);
            }
    
            // The returned value becomes the base for the next loadNotices request.
            page = RecyclerViewUtils.refreshList(recyclerView, adapter, page, list, 0, refreshLayout, loadingView, null);
        }
    }
    
    @Override
    public void withoutNetwork(Object params) {
        // Passes the network message into showNotices so it takes the error path: the indicator
        // stops, and the failed view shows if the list is empty.
        showNotices(Collections.emptyList(), getString(R.string.network_unavailable));
    }
}
