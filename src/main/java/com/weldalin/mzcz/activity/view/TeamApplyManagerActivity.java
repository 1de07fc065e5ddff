/*
 * Lists a team's notifications page by page and lets the user accept or refuse join applications
 * in the list. initViews wires pull-to-refresh and load-more, wraps the list's parent in a
 * Gloading holder for loading, empty and failed states, and starts a first refresh. Each request
 * sends the current pageIndex through the presenter, and getGroupMessageList merges the page into
 * the adapter. Accept and refuse results update the row at clickedPosition, and an accepted
 * application makes back navigation call finishWithOk.
 */
package com.weldalin.mzcz.activity.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.billy.android.loading.Gloading;
import com.sellarel.fdroid.mvp.FDPresenter;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.activity.view.team.TeamNotifyBinder;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.bean.dto.group.GroupNotifyListDto;
import com.weldalin.mzcz.data.bean.dto.group.GroupResultDto;
import com.weldalin.mzcz.listener2.SimpleItemClickListener;
import com.weldalin.mzcz.group.notice.GroupMessageContract;
import com.weldalin.mzcz.group.notice.GroupMessagePresenterImpl;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.mvp.view.community.homepage.HomepageActivity;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.widget.EmptyState;
import com.weldalin.mzcz.widget.FixLinearLayoutManager;
import com.weldalin.mzcz.widget.MZRefresh;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class TeamApplyManagerActivity extends BaseActivity<GroupMessageContract.View2, GroupMessageContract.Presenter, Object>
        implements GroupMessageContract.View2, SimpleItemClickListener, FDPresenter.NoNetworkListener, OnRefreshLoadMoreListener {

    /**
     * Team code from the "groupCode" extra, used for every page request.
     */
    private String groupCode;
    /**
     * One-based page of the latest request: onRefresh resets it to 1, onLoadMore increments it,
     * and a failed load-more undoes the increment.
     */
    private int pageIndex = 1;
    private MZRefresh refreshLayout;
    private MultiTypeListAdapter<GroupNotifyListDto> notifyAdapter;
    private Gloading.Holder emptyView;
    // 回退是否需要刷新
    private boolean needsRefresh;
    /**
     * Row of the last tap; accept and refuse results are applied to this row, so a second tap
     * before a response arrives moves the update to the newer row.
     */
    private int clickedPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_notify);
    }

    @Override
    protected void initViews() {
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        // Retry re-requests whatever page pageIndex currently holds.
        emptyView = Gloading.getDefault().wrap(((ViewGroup) refreshLayout.getParent())).withRetry(this::requestMessageList);
        emptyView.withData(new EmptyState.EmptyStateInfo(R.drawable.pic_no_message, "还没有战队通知"));
        notifyAdapter = new MultiTypeListAdapter<>(new ArrayList<>());
        notifyAdapter.register(GroupNotifyListDto.class, new TeamNotifyBinder(this));
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new FixLinearLayoutManager(mContext));
        recyclerView.setAdapter(notifyAdapter);

        groupCode = getIntent().getStringExtra("groupCode");

        // The loading state shows until the first response; autoRefresh then triggers onRefresh,
        // which sends the request for page 1.
        emptyView.showLoading();
        refreshLayout.autoRefresh();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout){
        pageIndex = 1;
        requestMessageList();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        pageIndex++;
        requestMessageList();
    }

    private void requestMessageList() {
        // The API call is built here and handed over together with pageIndex, so the presenter
        // gets both the request and the page it belongs to.
        presenter.loadGroupMessageList(MzczApiService.getInstance().fetchTeamMessages(pageIndex, groupCode), pageIndex);
    }

    @Override
    public void getGroupMessageList(List<GroupNotifyListDto> groupNotifyListDto, String errorMessage) {
        // Both finish calls run on every outcome, so neither the refresh nor the load-more
        // indicator is left spinning.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        if (showError(errorMessage)) {
            // With no rows shown, a failure switches to the failed state, whose retry reloads the
            // same page.
            if (notifyAdapter.isEmpty()) {
                emptyView.showLoadFailed();
            } else if (pageIndex > 1) {
                // With items already shown, a failed load-more page is undone so the next load-more
                // requests the same page again; e.g. page 3 fails and pageIndex returns to 2.
                pageIndex--;
            }
            return;
        }
        // A page-1 response replaces all rows, including after a pull-to-refresh.
        if (pageIndex == 1) {
            notifyAdapter.clearItems();
            notifyAdapter.notifyDataSetChangedSafely();
        }
        // An empty page ends paging, and on page 1 it also shows the empty state.
        if (CollectionUtils.isEmpty((Collection) groupNotifyListDto)) {
            if (pageIndex == 1) {
                emptyView.showEmpty();
            }
            refreshLayout.setNoMoreData(true);
            return;
        }

        // Only the first page switches the holder to its content state; later pages are already
        // showing content.
        if (pageIndex == 1) {
            emptyView.showLoadSuccess();
        }
        // Only the new range is notified; for example, 20 existing rows plus 10 new ones notifies
        // positions 20 to 29.
        int last = notifyAdapter.getDataSize();
        notifyAdapter.addAllItems(groupNotifyListDto);
        notifyAdapter.notifyRangeInserted(last, groupNotifyListDto.size());

    }

    @Override
    public void onItemClick(View view, int position) {
        clickedPosition = position;
        GroupNotifyListDto notify = notifyAdapter.getItem(position);
        switch (view.getId()) {
            case R.id.avatar: {
                // An avatar tap opens the group chat only when imgJumpType is 1; other types do
                // nothing.
                if (notify.jumpVo.imgJumpType == 1) {
                    HomepageActivity.groupChatStart(mContext, notify.groupCode, notify.jumpVo.imgJumpUuid);
                }
                break;
            }
            case R.id.imageClickAccept: { // 同意
                // Agree and refuse both send the message id and message type; their results arrive
                // in groupApplyAgreement and groupApplyRefuse.
                presenter.agreeGroupApply(MzczApiService.getInstance().agreeTeamApply(notify.msgId, notify.messageType));
                break;
            }
            case R.id.imageClickRefuse: { // 拒绝
                presenter.refuseGroupApply(MzczApiService.getInstance().refuseTeamApply(notify.msgId, notify.messageType));
                break;
            }
        }
    }

    @Override
    public void groupApplyAgreement(GroupResultDto groupResultDto, String errorMessage) {
        if (showError(errorMessage)) {
            return;
        }
        // operationStatus 2 marks the row accepted (groupApplyRefuse sets 3), and the row is
        // notified with payload 10 instead of a full list refresh.
        notifyAdapter.getItem(clickedPosition).operationStatus = 2;
        notifyAdapter.notifyItemPayload(clickedPosition, 10);
        // Only an acceptance sets this flag; refusals do not trigger the result on back.
        needsRefresh = true;
    }

    @Override
    public void groupApplyRefuse(String errorMessage) {
        if (showError(errorMessage)) {
            return;
        }
        notifyAdapter.getItem(clickedPosition).operationStatus = 3;
        notifyAdapter.notifyItemPayload(clickedPosition, 10);
    }

    @Override
    public void onBackPressed() {
        // finishWithOk runs before the normal back handling when an application was accepted.
        if (needsRefresh) {
            finishWithOk();
        }
        super.onBackPressed();
    }

    @Override
    public GroupMessagePresenterImpl initPresenter() {
        return new GroupMessagePresenterImpl();
    }

    /**
     * Started for a result, which pairs with the needsRefresh path in onBackPressed.
     */
    public static void start(Activity activity, String groupCode, int requestCode) {
        activity.startActivityForResult(new Intent(activity, TeamApplyManagerActivity.class)
            .putExtra("groupCode", groupCode), requestCode);
    }

    @Override
    public void withoutNetwork(Object tag) {
        // 处理无网
        getGroupMessageList(Collections.emptyList(), getString(R.string.network_unavailable));
    }
}
