/*
 * People tab using the same keyword flow as the group tab, but its list is built lazily. initView
 * does nothing, and the refresh layout, adapter and Gloading holder are created the first time
 * onVisibilityChanged reports the tab visible. Keywords that arrive earlier are stored, with
 * pendingSearch marking that a search is owed. Queries go through
 * AddFriendSearchPresenter.searchUsers and come back in showList, where
 * RecyclerViewUtils.refreshList returns the next page counter. A pull-to-refresh restarts at page
 * 1, and load-more asks for the following page.
 */
package com.weldalin.mzcz.mvp.view.community.friend.add;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.billy.android.loading.Gloading;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.base.BaseBannerFragment;
import com.weldalin.mzcz.contact.friend.add.AddFriendContract;
import com.weldalin.mzcz.contact.friend.add.AddFriendSearchPresenter;
import com.weldalin.mzcz.data.bean.vo.AddFriendVo;
import com.weldalin.mzcz.data.binder.AddFriendOrGroupHeaderBinder;
import com.weldalin.mzcz.data.binder.AddFriendBinder;
import com.weldalin.mzcz.mvp.model.biz.BizMarker;
import com.weldalin.mzcz.utils.RecyclerViewUtils;
import com.weldalin.mzcz.widget.FixLinearLayoutManager;
import com.weldalin.mzcz.widget.MZRefresh;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.Collections;
import java.util.List;

/**
 * 查找人
 */

public class FindPeopleFragment extends BaseBannerFragment<AddFriendContract.AddFriendView, AddFriendContract.AddFriendBasePresenter, Object> implements
        AddFriendContract.AddFriendView, com.sellarel.fdroid.mvp.FDPresenter.NoNetworkListener, KeywordReceiver,
        OnRefreshLoadMoreListener {

    private MZRefresh refreshLayout;
    private MultiTypeListAdapter<BizMarker> adapter;
    private RecyclerView list;
    private String keyword;
    /**
     * Last loaded page. loadMore asks for page + 1.
     */
    private int page;
    private Gloading.Holder loadingHelper;
    /**
     * True while a non-empty keyword waits for the list to exist or the tab to become visible.
     * setUserVisibleHint clears it when it starts the refresh.
     */
    private boolean pendingSearch;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_find_people;
    }

    @Override
    protected void initView(View root, @Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        // A null refreshLayout marks the list as not built yet, so this runs only once. It only
        // sets the panel's visibility; the query itself is started by setUserVisibleHint once the
        // list exists.
        if (visible && refreshLayout == null) {
            initList(requireView());
            if (pendingSearch) {
                refreshLayout.setVisibility(View.VISIBLE);
            } else {
                refreshLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public AddFriendSearchPresenter initPresenter() {
        return new AddFriendSearchPresenter();
    }

    private void initList(View root) {
        refreshLayout = root.findViewById(R.id.refreshLayout);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshLoadMoreListener(this);

        adapter = new MultiTypeListAdapter<>();
        adapter.register(AddFriendOrGroupHeaderBinder.Bean.class, new AddFriendOrGroupHeaderBinder());
        adapter.register(AddFriendVo.class, new AddFriendBinder());
        list = root.findViewById(R.id.recyclerView);
        list.setItemAnimator(null);
        list.setHasFixedSize(true);
        list.setLayoutManager(new FixLinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        loadingHelper = Gloading.getDefault()
                .wrap((ViewGroup) refreshLayout.getParent())
                .withRetry(this::loadMore);
    }

    @Override
    public void showRecommendGroups(List<BizMarker> list, String error) {}

    private void loadMore() {
        // Requests the page after the last one loaded for the stored keyword.
        presenter.searchUsers(this.keyword, page + 1);
    }

    @Override
    public void showList(List<BizMarker> list, String error) {
        refreshLayout.finishRefreshOrLoad();
        // The full failed view appears only when nothing has been loaded yet. Otherwise the rows
        // stay and only the spinner stops.
        if (showError(error)) {
            if (adapter.isItemsEmpty()) {
                loadingHelper.showLoadFailed();
            }
        } else {
            refreshLayout.setEnableLoadMore(true);
            // On success the returned value becomes the page counter. On error it keeps its old
            // value.
            page = RecyclerViewUtils.refreshList(this.list, adapter, page, list, 0, refreshLayout, loadingHelper, null);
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
        // starts as null.
        if (keyword.equals(this.keyword)) {
            return;
        }
        page = 0; // 不论keyword是否为空, page都要重置
        this.keyword = keyword;
        // Before the list exists, this only records whether a search is owed. An empty keyword
        // cancels a pending one.
        if (refreshLayout == null) {
            // 列表尚未初始化
            pendingSearch = !TextUtils.isEmpty(keyword);
            return;
        }
        // An empty keyword hides the panel, empties the adapter and marks Gloading as successful
        // so no failed view remains.
        if (TextUtils.isEmpty(keyword)) {
            refreshLayout.setVisibility(View.GONE);
            showList(Collections.emptyList(), null);
            loadingHelper.showLoadSuccess();
        } else {
            refreshLayout.setVisibility(View.VISIBLE);
            if (isVisible()) {
                // autoRefresh goes through onRefresh, which resets the page and queries page 1.
                refreshLayout.autoRefresh();
            } else {
                pendingSearch = true;
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && pendingSearch && refreshLayout != null) {
            // Cleared before posting so a later visibility change does not queue a second refresh
            // for the same keyword.
            pendingSearch = false;
            refreshLayout.post(() -> refreshLayout.autoRefresh());
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // A manual pull also needs page 0, so the reload starts from page 1 instead of continuing.
        page = 0;
        loadMore();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        loadMore();
    }

    public static Fragment newInstance() {
        FindPeopleFragment fragment = new FindPeopleFragment();
        return fragment;
    }
}
