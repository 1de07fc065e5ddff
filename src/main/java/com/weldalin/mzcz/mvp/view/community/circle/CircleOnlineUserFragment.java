/*
 * Lists, 20 per page, the users of a circle who match a behavior string, each row with an avatar
 * and a follow action. Refresh and load-more move the page field and call loadUsers, which copies
 * the paging state into the shared query before asking the presenter. showOnlineUserData then
 * replaces the rows on page 1 or appends them, and records hasNext and the uuid list sent with
 * later pages. A click stores its row index in clickedPosition, which showFriendInfo and
 * handleFriendAddResult later use to update that row's follow status. setBehavior swaps the
 * behavior string, and refreshList triggers a new refresh.
 */
package com.weldalin.mzcz.mvp.view.community.circle;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.billy.android.loading.Gloading;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BasePermissionFragment;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.data.bean.dto.circle.QueryOnlineUserDataByBehaviorDto;
import com.weldalin.mzcz.data.bean.dto.circle.QueryOnlineUserDataByBehaviorParams;
import com.weldalin.mzcz.data.bean.vo.circle.OnlineUserListVo;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.listener2.SimpleItemClickListener;
import com.weldalin.mzcz.circle.presenter.OnlineUserContract;
import com.weldalin.mzcz.circle.presenter.OnlineUserPresenterImpl;
import com.weldalin.mzcz.mvp.view.community.circle.binder.OnlineUserListBinder;
import com.weldalin.mzcz.mvp.view.community.homepage.FollowUserActivity;
import com.weldalin.mzcz.mvp.view.community.homepage.HomepageActivity;
import com.weldalin.mzcz.widget.MZRefresh;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class CircleOnlineUserFragment extends BasePermissionFragment<OnlineUserContract.OnlineUserView,
        OnlineUserContract.OnlineUserPresenter, Object> implements OnRefreshLoadMoreListener, SimpleItemClickListener, OnlineUserContract.OnlineUserView {
    private MZRefresh refreshLayout;
    private RecyclerView recyclerView;

    /**
     * Captured in onViewCreated and used as the context for starting the follow and homepage
     * screens.
     */
    private FragmentActivity hostActivity;

    private QueryOnlineUserDataByBehaviorParams queryParams;
    /**
     * hasNext from the last successful response, passed with each query and reset to true on
     * refresh.
     */
    private boolean hasNext = true;
    private int page;
    /**
     * Taken from the page-1 response and sent with each later query until the next page-1 response
     * replaces it.
     */
    private List<String> userUuidList;
    private Gloading.Holder stateLayout;
    private MultiTypeListAdapter<OnlineUserListVo> userAdapter;
    /**
     * Row index of the last click, read later by showFriendInfo and handleFriendAddResult. Those
     * results apply to whatever row sits at that index when they arrive.
     */
    private int clickedPosition;


    /**
     * Writes the current page and saved uuid list into the shared params right before each
     * request, so the request carries the latest paging state.
     */
    private void loadUsers() {
        queryParams.page = page;
        queryParams.userUuidList = userUuidList;
        presenter.queryOnlineUserData(queryParams, hasNext);
    }

    public static CircleOnlineUserFragment newInstance(int circleId, String behavior) {
        CircleOnlineUserFragment fragment = new CircleOnlineUserFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("circleId", circleId);
        bundle.putString("behavior", behavior);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.include_layout_refresh_recyclerview, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() == null) return;
        hostActivity = getActivity();

        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        recyclerView = view.findViewById(R.id.recyclerView);
        stateLayout = Gloading.getDefault().wrap(((ViewGroup) refreshLayout.getParent())).withRetry(() -> {
            // page is 0 before any load and after a failed first page (1, then page--), so retry
            // starts at 1. A higher value is reloaded as it stands.
            if (page < 1) {
                page = 1;
            }
            loadUsers();
        });

        // queryParams is created below this call but before autoRefresh, so it exists before the
        // first load.
        initUserList();

        int circleId = getArguments().getInt("circleId");
        String behavior = getArguments().getString("behavior");
        queryParams = new QueryOnlineUserDataByBehaviorParams();
        queryParams.circleId = circleId;
        queryParams.behavior = behavior;
        queryParams.size = 20;
        refreshLayout.autoRefresh();
    }


    public void refreshList() {
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();//刷新
        }
    }

    /**
     * Replaces only the behavior string. Nothing reloads until the next refresh or load-more, and
     * queryParams must already exist from onViewCreated.
     */
    public void setBehavior(String behavior) {
        queryParams.behavior = behavior;
    }


    private void initUserList() {
        userAdapter = new MultiTypeListAdapter<>(new ArrayList<>());
        OnlineUserListBinder binder = new OnlineUserListBinder(this);
        userAdapter.register(OnlineUserListVo.class, binder);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(userAdapter);
    }


    @Override
    public void onItemClick(View view, int position) {
        // The row is looked up before the view id is checked, and its index is kept for the
        // results that arrive later.
        final OnlineUserListVo onlineUserListVo = userAdapter.getItemAt(position);
        clickedPosition = position;
        switch (view.getId()) {
            case R.id.action:
                int status = onlineUserListVo.focusUserStatus;
                // Status 0 opens the follow screen with FOLLOW_REQUEST_CODE. Any other value asks
                // the presenter, whose answer arrives in showFriendInfo.
                if (status == 0) { //空关注，添加关注;
                    FollowUserActivity.start(hostActivity,
                            FOLLOW_REQUEST_CODE, onlineUserListVo.userUuid);
                } else { // 其他状态：解除关注
                    presenter.queryFriendInfo(onlineUserListVo.userUuid);
                }

                break;
            case R.id.avatar:
                HomepageActivity.start(hostActivity, onlineUserListVo.userUuid);
                break;
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // No hasNext check here; loadUsers hands hasNext to the presenter with the query.
        page += 1;
        loadUsers();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // The previously saved uuid list is still sent with this page-1 request and is replaced
        // only when its response arrives.
        page = 1;
        hasNext = true;
        loadUsers();
    }

    @Override
    public OnlineUserPresenterImpl initPresenter() {
        return new OnlineUserPresenterImpl();
    }


    @Override
    public void showOnlineUserData(QueryOnlineUserDataByBehaviorDto onlineUserDataByBehaviorDto, String err) {
        //关闭下拉刷新状态
        refreshLayout.finishRefreshOrLoad();

        // On error, already loaded rows stay visible. stateLayout.showLoadFailed() is used only when the list
        // is empty.
        if (showError(err)) {
            if (userAdapter.isItemsEmpty()) {
                stateLayout.showLoadFailed();
            }
            // Undoes the step of the failed request; for example, a failed load-more to page 3
            // returns page to 2.
            page--;
        } else {
            if (page == 1) {
                userAdapter.clearItems();
                userUuidList = onlineUserDataByBehaviorDto.userUuidList;//保存已经出现的userUuid;
                userAdapter.notifyDataSetChangedSafely();
            }
            if (CollectionUtils.isCollectionEmpty(onlineUserDataByBehaviorDto.userSimpleInfoList)) {
                if (page == 1) {
                    stateLayout.showEmpty();
                }
            } else {
                if (page == 1) {
                    stateLayout.showLoadSuccess();
                }
                int posStart = userAdapter.getItemCount();
                userAdapter.addAllItems(onlineUserDataByBehaviorDto.userSimpleInfoList);
                userAdapter.notifyAppendedSafely(posStart, onlineUserDataByBehaviorDto.userSimpleInfoList.size());
            }
            // Stored for the next query. false also marks the refresh layout as having no more
            // data, while onRefresh resets the field to true.
            hasNext = onlineUserDataByBehaviorDto.hasNext;
            if (!hasNext) {
                if (refreshLayout != null) {
                    refreshLayout.setNoMoreData(true);//关闭加载更多
                }
            }
            // Redraws the whole list after the narrower notifications above.
            userAdapter.notifyDataSetChangedSafely();
        }
    }

    @Override
    public void showFriendInfo(String errorMessage) {
        // A non-null message means failure, and the row is left unchanged.
        if (errorMessage != null) {
            showError(errorMessage);
            return;
        }

        // On success the clicked row returns to status 0, the value that onItemClick treats as not
        // yet followed.
        userAdapter.getItemAt(clickedPosition).focusUserStatus = 0;
        userAdapter.notifyChangedSafely(clickedPosition);
    }

    /**
     * Does nothing before the adapter exists or when the intent lacks the
     * "param_friend_add_verify" extra.
     */
    public void handleFriendAddResult(Intent data) {
        if (userAdapter == null) {
            return;
        }
        if (data != null && data.hasExtra("param_friend_add_verify")) {
            boolean applied = data.getBooleanExtra("param_friend_add_verify", false);
            OnlineUserListVo friendAddVo = userAdapter.getItemAt(clickedPosition);

            // true means the request awaits approval: addStatus becomes 1 and focusUserStatus
            // stays 0. false marks the row as followed with status 1.
            if (applied) {//需要审批
                friendAddVo.addStatus = 1;
                friendAddVo.focusUserStatus = 0;
            } else {
                friendAddVo.focusUserStatus = 1;
            }
            userAdapter.notifyChangedSafely(clickedPosition);
        }
    }


    /**
     * Request code passed with the follow-screen launch in onItemClick.
     */
    static final int FOLLOW_REQUEST_CODE = 2540;
}
