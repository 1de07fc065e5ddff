/*
 * Shows the guild notification list in pages and lets the user accept or refuse join requests in
 * the list. A pull to refresh sets page to 1 and a load-more raises it; both call loadMessages,
 * which hands the API call and the page number to the presenter. The presenter answers in
 * getGroupMessageList, which replaces or appends rows and moves the Gloading state view between
 * loading, empty, failed and content. A row click saves clickedPosition, so the later agree or
 * refuse reply updates that row's operationStatus.
 */
package com.weldalin.mzcz.mvp.view.write.guild;

import com.billy.android.loading.Gloading;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sellarel.fdroid.mvp.FDPresenter;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.bean.dto.group.GroupNotifyJumpDto;
import com.weldalin.mzcz.data.bean.dto.group.GroupNotifyListDto;
import com.weldalin.mzcz.data.bean.dto.group.GroupResultDto;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.listener2.SimpleItemClickListener;
import com.weldalin.mzcz.group.notice.GroupMessageContract;
import com.weldalin.mzcz.group.notice.GroupMessagePresenterImpl;
import com.weldalin.mzcz.mvp.view.community.homepage.HomepageActivity;
import com.weldalin.mzcz.mvp.view.write.guild.binder.GroupNotifyBinder;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.widget.FixLinearLayoutManager;
import com.weldalin.mzcz.widget.MZRefresh;
import com.weldalin.mzcz.widget.EmptyState;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 公会申请管理消息
 *
 */
public class GuildApplyManagerActivity extends BaseActivity<GroupMessageContract.View2, GroupMessageContract.Presenter, Object>
        implements GroupMessageContract.View2, SimpleItemClickListener, FDPresenter.NoNetworkListener,
        com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener {
    
    private MZRefresh refreshLayout;
    private MultiTypeListAdapter<GroupNotifyListDto> adapter;
    private Gloading.Holder stateView;

    /**
     * Page number of the last request, starting at 1. onLoadMore raises it before loading, and a
     * failed later page lowers it again so the next load-more asks for the same page.
     */
    private int page = 1;
    /** 点击的位置 */
    private int clickedPosition;
    
    public static void start(Activity context, int requestCode) {
        context.startActivityForResult(new Intent(context, GuildApplyManagerActivity.class), requestCode);
    }

    @Override
    protected void initViews() {
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(this);

        // The state view wraps the refresh layout's parent so its loading, empty and failed
        // screens cover the list. Retry reloads whatever page is current.
        stateView = Gloading.getDefault().wrap((ViewGroup) refreshLayout.getParent()).withRetry(this::loadMessages);
        stateView.withData(new EmptyState.EmptyStateInfo(R.drawable.pic_no_message, "还没有公会通知"));
         
        adapter = new MultiTypeListAdapter<>(new ArrayList<>());
        adapter.register(GroupNotifyListDto.class, new GroupNotifyBinder(this));

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new FixLinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);

        // autoRefresh triggers onRefresh, so the first request is for page 1 while the loading
        // screen shows.
        stateView.showLoading();
        refreshLayout.autoRefresh();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guild_channel_notify);
    }

    @Override
    public GroupMessagePresenterImpl initPresenter() {
        return new GroupMessagePresenterImpl();
    }

    private void loadMessages() {
        presenter.loadGroupMessageList(MzczApiService.getInstance().fetchGuildMessages(page), page);
    }

    // --------------------------- Implements GroupMessageContract.View2 ---------------------------

    @Override
    public void getGroupMessageList(List<GroupNotifyListDto> data, String message) {
        // Both are finished because the reply may answer either a refresh or a load-more.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        // showError returning true is the failure path. With no rows yet, the failed screen shows.
        // Otherwise, on a later page the counter steps back: a failed page 3 leaves page at 2, so
        // the next load-more asks for 3 again. A failed page 1 with rows keeps the old rows.
        if (showError(message)) {
            if (adapter.isEmpty()) {
                stateView.showLoadFailed();
            } else if (page > 1) {
                page--;
            }
        } else {
            // Page 1 replaces the list instead of adding to it.
            if (page == 1) {
                adapter.clear();
                adapter.notifyDataSetChanged();
            }
            // An empty page stops further load-more; on page 1 it also shows the "no message"
            // screen.
            if (CollectionUtils.isCollectionEmpty(data)) {
                if (page == 1) {
                    stateView.showEmpty();
                }
                refreshLayout.setNoMoreData(true);
            } else {
                if (page == 1) {
                    stateView.showLoadSuccess();
                }
                // New rows are added at the end. With 20 rows and 10 new ones, the inserted range
                // is positions 20 to 29.
                int position = adapter.getItemCount();
                adapter.addAll(data);
                adapter.notifyItemRangeInserted(position, data.size());
            }
        }
    }

    @Override
    public void groupApplyAgreement(GroupResultDto result, String message) {
        // The reply is applied to the row last clicked; operationStatus 2 is written on agreement,
        // and payload 10 asks the binder for a partial rebind of that row.
        if (showError(message)) return;
        // 无成功提示
        adapter.getItem(clickedPosition).operationStatus = 2;
        adapter.notifyItemPayload(clickedPosition, 10);
    }

    @Override
    public void groupApplyRefuse(String message) {
        if (showError(message)) return;
        // 无成功提示
        adapter.getItem(clickedPosition).operationStatus = 3;
        // Refusal writes operationStatus 3 on the same last-clicked row.
        adapter.notifyItemPayload(clickedPosition, 10);
    }

    @Override
    public void withoutNetwork(Object extra) {
        // Going offline reuses the failure path, with no data and the network message.
        getGroupMessageList(Collections.emptyList(), getString(R.string.network_unavailable));
    }
    
    // --------------------------- Implements SimpleItemClickListener SmartRefreshLayout ---------------------------

    @Override
    public void onItemClick(View view, int position) {
        // Saved so the async agree or refuse reply knows which row to update.
        clickedPosition = position;
        GroupNotifyListDto dto = adapter.getItem(position);
        switch (view.getId()) {
            case R.id.avatar:// 点击头像
                GroupNotifyJumpDto jumpVo = dto.jumpVo;
                // Only imgJumpType 1 opens the group homepage; other values do nothing.
                switch (jumpVo.imgJumpType) {
                    case 1:// 跳转申请人群主页
                        HomepageActivity.groupChatStart(mContext, dto.groupCode, jumpVo.imgJumpUuid);
                        break;
                }
                break;
            case R.id.imageClickAccept:// 处理加群申请
                // The notification's msgId and messageType identify the request being answered.
                presenter.agreeGroupApply(MzczApiService.getInstance().agreeGuildApply(dto.msgId, dto.messageType));
                break;
            case R.id.imageClickRefuse:// 拒绝加群申请
                presenter.refuseGroupApply(MzczApiService.getInstance().refuseGuildApply(dto.msgId, dto.messageType));
                break;
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Starting again from page 1 makes the reply replace the list.
        page = 1;
        loadMessages();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Raised before the request; getGroupMessageList lowers it again if this page fails.
        page++;
        loadMessages();
    }
}
