/*
 * Group tab with two lists: recommendations loaded page by page from startup, and keyword results
 * shown only while a keyword is set. Both go through AddFriendSearchPresenter. loadRecommendGroups
 * answers in showRecommendGroups, and searchGroups answers in showList. In both,
 * RecyclerViewUtils.refreshList returns the page counter the list keeps for its next request.
 * Tapping a recommended group opens its detail or join screen. The join screen's result then
 * updates that row's apply status through the remembered clicked position.
 */
package com.weldalin.mzcz.mvp.view.community.friend.add;

import com.billy.android.loading.Gloading;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.base.BaseBannerFragment;
import com.weldalin.mzcz.contact.friend.add.AddFriendContract;
import com.weldalin.mzcz.contact.friend.add.AddFriendSearchPresenter;
import com.weldalin.mzcz.data.bean.vo.AddGroupVo;
import com.weldalin.mzcz.data.bean.vo.group.GroupFindRecommendChatVo;
import com.weldalin.mzcz.data.bean.vo.group.GroupFindRecommendClassifyItemVo;
import com.weldalin.mzcz.data.bean.vo.group.GroupFindRecommendClassifyVo;
import com.weldalin.mzcz.data.bean.vo.group.GroupFindRecommendTitleVo;
import com.weldalin.mzcz.data.binder.AddFriendOrGroupHeaderBinder;
import com.weldalin.mzcz.data.binder.AddGroupBinder;
import com.weldalin.mzcz.listener2.ItemClickListener;
import com.weldalin.mzcz.listener2.SimpleItemClickListener;
import com.weldalin.mzcz.mvp.model.biz.BizMarker;
import com.weldalin.mzcz.mvp.view.community.chatroom.main.GroupApplyJoinActivity;
import com.weldalin.mzcz.mvp.view.community.chatroom.main.GroupDetailActivity;
import com.weldalin.mzcz.mvp.view.community.friend.add.groupfind.GroupFindChatAdapter;
import com.weldalin.mzcz.mvp.view.community.friend.add.groupfind.GroupFindClassifyAdapter;
import com.weldalin.mzcz.mvp.view.community.friend.add.groupfind.GroupFindTitleAdapter;
import com.weldalin.mzcz.mvp.view.community.friend.group.GroupClassifyActivity;
import com.weldalin.mzcz.utils.RecyclerViewUtils;
import com.weldalin.mzcz.widget.FixLinearLayoutManager;
import com.weldalin.mzcz.widget.MZRefresh;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 查找群
 */

public class FindGroupFragment extends BaseBannerFragment<AddFriendContract.AddFriendView, AddFriendContract.AddFriendBasePresenter, Object> implements
        AddFriendContract.AddFriendView, OnLoadMoreListener, com.sellarel.fdroid.mvp.FDPresenter.NoNetworkListener, KeywordReceiver,
        OnRefreshLoadMoreListener, ItemClickListener, SimpleItemClickListener {

    /**
     * Request code for the join screen; onActivityResult only handles results carrying it.
     */
    private static final int REQUEST_JOIN = 1;

    private FragmentActivity activity;
    private MZRefresh refreshLayout;

    private MultiTypeListAdapter<BizMarker> groupAdapter;
    private RecyclerView list;
    private String keyword;
    /**
     * Last loaded search page. loadMore asks for page + 1, so 0 means the next request is page 1.
     */
    private int page;

    private MZRefresh recommendRefresh;
    private RecyclerView recommendList;
    private MultiTypeListAdapter<BizMarker> recommendAdapter;
    /**
     * Last loaded recommendation page, used the same way by loadMoreRecommend.
     */
    private int recommendPage = 0;
    /**
     * Set when a non-empty keyword arrives while the tab is hidden, so setUserVisibleHint can
     * start the search once it is shown.
     */
    private boolean pendingSearch;

    private Gloading.Holder loadingHelper;

    /**
     * Row of the last tapped recommended group, read back in onActivityResult to update that row.
     */
    private int clickedPosition;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_find_group;
    }

    @Override
    protected void initView(View root, @Nullable Bundle savedInstanceState) {
        this.activity = getActivity();
        initRefreshList(root);
        initRecommendList(root);
    }

    @Override
    public AddFriendSearchPresenter initPresenter() {
        return new AddFriendSearchPresenter();
    }

    private void initRefreshList(View root) {
        refreshLayout = root.findViewById(R.id.refreshLayout);
        // Load-more stays off until showList gets a first successful answer.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshLoadMoreListener(this);

        groupAdapter = new MultiTypeListAdapter<>();
        groupAdapter.register(AddFriendOrGroupHeaderBinder.Bean.class, new AddFriendOrGroupHeaderBinder());
        groupAdapter.register(AddGroupVo.class, new AddGroupBinder());
        list = root.findViewById(R.id.recyclerView);
        list.setItemAnimator(null);
        list.setHasFixedSize(true);
        list.setLayoutManager(new FixLinearLayoutManager(getContext()));
        list.setAdapter(groupAdapter);
        // Gloading draws its loading, failed and success states over the refresh layout's parent.
        // Its retry calls loadMore for the current keyword and next page.
        loadingHelper = Gloading.getDefault()
                .wrap((ViewGroup) refreshLayout.getParent())
                .withRetry(this::loadMore);
    }

    private void initRecommendList(View root) {
        recommendList = root.findViewById(R.id.recyclerRecommend);
        recommendList.setItemAnimator(null);
        recommendList.setHasFixedSize(true);
        recommendList.setLayoutManager(new FixLinearLayoutManager(getContext()));

        recommendRefresh = root.findViewById(R.id.refreshLayoutRecommend);
        recommendRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull final RefreshLayout refreshLayout) {
                loadMoreRecommend();
            }
            @Override
            public void onRefresh(@NonNull final RefreshLayout refreshLayout) {
                // Resetting to 0 makes the refresh request page 1 and start the list over.
                recommendPage = 0;
                loadMoreRecommend();
            }
        });

        recommendAdapter = new MultiTypeListAdapter<>(new ArrayList<>());
        recommendAdapter.register(GroupFindRecommendTitleVo.class, new GroupFindTitleAdapter());
        recommendAdapter.register(GroupFindRecommendClassifyVo.class, new GroupFindClassifyAdapter(this));
        recommendAdapter.register(GroupFindRecommendChatVo.class, new GroupFindChatAdapter(this));
        recommendList.setAdapter(recommendAdapter);

        // 首次刷新时获取数据
        recommendRefresh.startRefresh();
    }

    @Override
    public void showRecommendGroups(List<BizMarker> list, String error) {
        // The spinner is stopped before the error check, so a failed load does not leave it
        // running.
        recommendRefresh.finishRefreshOrLoad();
        if (showError(error)) return;
        // On success the returned value becomes the page counter. On error the counter keeps its
        // old value, so the next load-more asks for the same page again.
        recommendPage = RecyclerViewUtils.refreshList(recommendList, recommendAdapter, recommendPage, list, 0, recommendRefresh, null, null);
    }

    private void loadMore() {
        // Requests the page after the last one loaded for the stored keyword.
        presenter.searchGroups(this.keyword, page + 1);
    }

    private void loadMoreRecommend() {
        presenter.loadRecommendGroups(recommendPage + 1);
    }

    @Override
    public void showList(List<BizMarker> list, String error) {
        refreshLayout.finishRefreshOrLoad();
        if (showError(error)) {
            // The full failed view appears only when nothing has been loaded yet. Otherwise the
            // loaded rows stay and only the spinner stops.
            if (groupAdapter.isItemsEmpty()) {
                loadingHelper.showLoadFailed();
            }
        } else {
            // Load-more is enabled from the first successful answer on.
            refreshLayout.setEnableLoadMore(true);
            page = RecyclerViewUtils.refreshList(this.list, groupAdapter, page, list, 0, refreshLayout, loadingHelper, null);
        }
    }

    @Override
    public void withoutNetwork(Object obj) {
        // A missing network is routed into the normal error path with the network-unavailable
        // text.
        showList(null, getString(R.string.network_unavailable));
    }

    @Override
    public void onKeywordChanged(String keyword) {
        // A repeated keyword is ignored. The argument must be non-null, while the stored keyword
        // is null until the first call.
        if (keyword.equals(this.keyword)) {
            return;
        }
        page = 0; // 不论keyword是否为空, page都要重置
        this.keyword = keyword;
        // An empty keyword hides the result panel, empties the adapter through showList, and marks
        // Gloading as successful so no failed view is left over.
        if (TextUtils.isEmpty(keyword)) {
            refreshLayout.setVisibility(View.GONE);
            showList(Collections.emptyList(), null);
            loadingHelper.showLoadSuccess();
        } else {
            refreshLayout.setVisibility(View.VISIBLE);
            // When visible, page 1 is requested at once because page was just reset. Otherwise the
            // search waits for setUserVisibleHint.
            if (isVisible()) {
                loadMore();
            } else {
                pendingSearch = true;
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // refreshLayout is null until initView has run, and the hint can change before that. The
        // refresh is posted to run after the current pass.
        if (isVisibleToUser && pendingSearch && refreshLayout != null) {
            refreshLayout.post(() -> {
                refreshLayout.startRefresh();
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_JOIN) {
            // A missing extra counts as status 0.
            int result = data.getIntExtra("result_join_status", 0);
            ((GroupFindRecommendChatVo)recommendAdapter.getItemAt(clickedPosition)).groupApplyStatus = result;
            // Only the changed row is redrawn.
            recommendAdapter.notifyItemChanged(clickedPosition);
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // A pull on the search list only stops the spinner and does not query again.
        if (this.refreshLayout != null) this.refreshLayout.finishRefreshOrLoad();
    }

    /**
     * Reached through the refresh layout's load-more gesture, which is enabled after the first
     * successful search.
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        loadMore();
    }

    @Override
    public void onItemClick(View view, int position, int childPosition, int direction) {
        // Category rows report which entry inside the row was tapped as childPosition, which
        // indexes classifyItemVos.
        if (recommendAdapter.getItemAt(position) instanceof GroupFindRecommendClassifyVo) {
            GroupFindRecommendClassifyItemVo vo =
                    ((GroupFindRecommendClassifyVo)recommendAdapter.getItemAt(position)).classifyItemVos.get(childPosition);
            // The category id is passed on as a string along with its display name.
            GroupClassifyActivity.start(activity, String.valueOf(vo.id), vo.typeName);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Stored before launching so the join result can be written back to this row.
        clickedPosition = position;
        GroupFindRecommendChatVo vo = (GroupFindRecommendChatVo) recommendAdapter.getItemAt(position);
        switch (view.getId()) {
            case R.id.textClickApply:
                // The apply button always opens the join screen, whatever the current status.
                GroupApplyJoinActivity.start(this, vo.groupCode, REQUEST_JOIN);
                break;
            case R.id.avatar:
            case R.id.name:
                // A status of 2 opens the group's detail screen. Any other status opens the join
                // screen for a result.
                if (vo.groupApplyStatus == 2) {
                    GroupDetailActivity.start(requireActivity(), vo.groupCode);
                } else {
                    GroupApplyJoinActivity.start(this, vo.groupCode, REQUEST_JOIN);
                }
                break;
        }
    }

    public static Fragment newInstance() {
        FindGroupFragment fragment = new FindGroupFragment();
        return fragment;
    }
}
