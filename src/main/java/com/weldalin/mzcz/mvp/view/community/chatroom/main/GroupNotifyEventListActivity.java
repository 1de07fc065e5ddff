/*
 * A paged list of group notifications. Pull-to-refresh and load-more set the page field and ask
 * the presenter for that page. The presenter answers through getGroupMessageList, which replaces
 * or appends items, switches the loading, empty or failed state view, and stores the first item's
 * summary and time. Tapping an item that is not in status 0 opens the verify screen for a result,
 * and the returned agree or refuse flag updates that item in place. Refresh, load-more, retry and
 * error handling all share the page field, so it must match the page last requested.
 */
package com.weldalin.mzcz.mvp.view.community.chatroom.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.sellarel.fdroid.mvp.FDPresenter;
import com.billy.android.loading.Gloading;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.data.bean.dto.group.GroupNotifyJumpDto;
import com.weldalin.mzcz.data.bean.dto.group.GroupNotifyListDto;
import com.weldalin.mzcz.data.bean.dto.group.GroupResultDto;
import com.weldalin.mzcz.listener2.SimpleItemClickListener;
import com.weldalin.mzcz.group.notice.GroupMessageContract;
import com.weldalin.mzcz.group.notice.GroupMessagePresenterImpl;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.mvp.view.community.homepage.HomepageActivity;
import com.weldalin.mzcz.mvp.view.community.group.adapter.GroupNotifyBinder;
import com.weldalin.mzcz.utils.NoticeUtils;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.widget.FixLinearLayoutManager;
import com.weldalin.mzcz.widget.MZRefresh;
import com.weldalin.mzcz.widget.EmptyState;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Description:
 *   群通知列表
 */
public class GroupNotifyEventListActivity extends BaseActivity<GroupMessageContract.View2, GroupMessageContract.Presenter, Object>
    implements GroupMessageContract.View2, SimpleItemClickListener, FDPresenter.NoNetworkListener, OnRefreshLoadMoreListener {
    /**
     * The request code that identifies the verify screen's result in onActivityResult.
     */
    private static final int REQUEST_CODE_VERIFY        = 1;

    public static void start(Context context){
        context.startActivity(new Intent(context, GroupNotifyEventListActivity.class));
    }

    private MZRefresh refreshLayout;
    private MultiTypeListAdapter<GroupNotifyListDto> adapter;
    private Gloading.Holder stateView;
    /**
     * The item tapped last. onActivityResult looks it up in the adapter again to find its current
     * position.
     */
    private GroupNotifyListDto selectedDto;

    /**
     * The 1-based page to request. onRefresh resets it to 1, onLoadMore raises it before fetching,
     * and a failed load-more steps it back.
     */
    private int page = 1;

    @Override
    protected void initViews() {
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        // The state view wraps the refresh layout's parent. Retry reloads whatever page value is
        // current, which is not always page 1.
        stateView = Gloading.getDefault().wrap(((ViewGroup)refreshLayout.getParent()))
                .withRetry(() -> loadGroupNotifyList());
        stateView.withData(new EmptyState.EmptyStateInfo(R.drawable.pic_no_message, "还没有群通知"));

        adapter = new MultiTypeListAdapter<>(new ArrayList<>());
        adapter.register(GroupNotifyListDto.class, new GroupNotifyBinder(this));
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new FixLinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);

        stateView.showLoading();
        refreshLayout.startRefresh();

        NoticeUtils.clearGroupCount();
    }

    private void loadGroupNotifyList() {
        // Builds the request from the page value at the moment of the call and passes that same
        // page to the presenter.
        presenter.loadGroupMessageList(MzczApiService.getInstance().fetchGroupNotifyPage(page), page);
    }

    @Override
    public void getGroupMessageList(List<GroupNotifyListDto> result, String error) {
        // The refresh or load-more spinner stops on every outcome, whether it failed or not.
        refreshLayout.finishRefreshOrLoad();
        // On error with an empty list, the failed state is shown. With items present, a failed
        // load-more steps page back so the next load-more asks for the same page again. For
        // example, page 3 fails, page becomes 2, and the next load-more requests 3 again. A failed
        // refresh keeps the current items.
        if (showError(error)) {
            if (adapter.isItemsEmpty()) {
                stateView.showLoadFailed();
            } else if (page > 1) {
                page--;
            }
            return;
        }

        // Page 1 replaces the list, so old items are cleared before the new ones are added.
        if (page == 1) {
            adapter.clearItems();
            adapter.notifyDataSetChangedSafely();
        }
        // An empty result on page 1 shows the empty state. An empty result on any page turns off
        // further load-more.
        if (CollectionUtils.isCollectionEmpty(result)) {
            if (page == 1) {
                stateView.showEmpty();
            }
            refreshLayout.setNoMoreData(true);
        } else {
            if (page == 1) {
                // Only on page 1, the first item's summary and creation time are stored through
                // NoticeUtils.
                GroupNotifyListDto notifyListDto = result.get(0);
                NoticeUtils.setGroupContent(notifyListDto.msgSummary);
                NoticeUtils.setGroupTime(notifyListDto.createTime);
                stateView.showLoadSuccess();
            }
            // Items are appended after the old size so only the new rows are notified. For
            // example, 20 existing items plus 20 new ones notify positions 20 to 39.
            int start = adapter.getItemsSize();
            adapter.addAllItems(result);
            adapter.notifyAppendedSafely(start, result.size());
        }
    }

    @Override
    public void groupApplyAgreement(GroupResultDto dto, String error) {
    }

    @Override
    public void groupApplyRefuse(String error) {
    }

    @Override
    public void onItemClick(View view, int position) {
        selectedDto = adapter.getItemAt(position);
        switch(view.getId()){
            case R.id.relativeItem:
            case R.id.textStatus:
                //操作类型-0:默认;1:同意,拒绝;2:已同意;3:已拒绝
                if (selectedDto.operationStatus != 0){
                    GroupNotifyVerifyActivity.start(mActivity, REQUEST_CODE_VERIFY, selectedDto);
                }
                break;
            case R.id.avatar:
                GroupNotifyJumpDto jumpDto = selectedDto.jumpVo;
                // Assumes jumpVo is set. Only imgJumpType 1 opens the group chat homepage for the
                // avatar's uuid.
                if (jumpDto.imgJumpType == 1) {
                    HomepageActivity.groupChatStart(mContext, selectedDto.groupCode, jumpDto.imgJumpUuid);
                }
                break;
        }
    }

    @Override
    public void withoutNetwork(Object data) {
        // Losing the network is reported as an error with an empty list, so it follows the normal
        // failure path: the failed state when the list is empty, otherwise a page step-back.
        getGroupMessageList(Collections.emptyList(), getString(R.string.network_unavailable));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results are handled. The verify screen sets OK only after a successful agree or
        // refuse.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CODE_VERIFY) {
            if (data == null) return;
            boolean agress = data.getBooleanExtra(GroupNotifyVerifyActivity.PARAMS_AGREEMENT_STATUS, false);
            // The tapped item is looked up again because the list may have been refreshed since
            // the tap. If it is gone (pos < 0), nothing changes.
            int pos = adapter.indexOfItem(selectedDto);
            if (pos < 0) return;
            GroupNotifyListDto dto = adapter.getItemAt(pos);
            // true becomes 2 (agreed) and false becomes 3 (refused). Only that one row is then
            // notified.
            dto.operationStatus = agress?2:3;
            adapter.notifyChangedWithPayloadSafely(pos, 10);
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        page = 1;
        loadGroupNotifyList();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        page++;
        loadGroupNotifyList();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_notify_list);
    }

    @Override
    public GroupMessagePresenterImpl initPresenter() {
        return new GroupMessagePresenterImpl();
    }
}
