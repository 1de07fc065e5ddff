/*
 * Shows a paged list of recommended groups for one classification, whose id and name arrive as
 * intent extras. initViews reads the extras, titles the screen, builds the refresh layout, adapter
 * and loading wrapper in setupViews, then asks the presenter for page + 1. The presenter answers
 * through showGroupList, which hands paging to RecyclerViewUtils.refreshList and keeps the page
 * count it returns. Pull-to-refresh resets page to 0 before requesting, while load-more and retry
 * reuse the current count. Tapping a row opens either group detail or the join screen for a
 * result, and the status that screen returns is written back into the remembered row.
 */
package com.weldalin.mzcz.mvp.view.community.friend.group;

import com.billy.android.loading.Gloading;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sellarel.fdroid.mvp.FDPresenter.NoNetworkListener;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.bean.vo.group.GroupFindRecommendChatVo;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.listener2.SimpleItemClickListener;
import com.weldalin.mzcz.friend.group.GroupListContract;
import com.weldalin.mzcz.friend.group.GroupListPresenterImpl;
import com.weldalin.mzcz.mvp.model.biz.BizMarker;
import com.weldalin.mzcz.mvp.view.community.friend.add.groupfind.GroupFindChatAdapter;
import com.weldalin.mzcz.mvp.view.community.chatroom.main.GroupApplyJoinActivity;
import com.weldalin.mzcz.mvp.view.community.chatroom.main.GroupDetailActivity;
import com.weldalin.mzcz.utils.RecyclerViewUtils;
import com.weldalin.mzcz.widget.FixLinearLayoutManager;
import com.weldalin.mzcz.widget.MZRefresh;
import com.weldalin.mzcz.widget.TitleBar;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

public class GroupClassifyActivity extends BaseActivity<GroupListContract.View2, GroupListContract.Presenter, Object>
        implements GroupListContract.View2, OnLoadMoreListener, NoNetworkListener, OnRefreshLoadMoreListener, SimpleItemClickListener {

    /**
     * Request code for the join screen; onActivityResult acts only on results that carry it
     * together with RESULT_OK.
     */
    private static final int REQUEST_JOIN = 1;
    private static final String KEY_CLASSIFY_ID = "classifyId";
    private static final String KEY_CLASSIFY_NAME = "classifyName";

    /**
     * The classification id is used for every request, and the name is only shown in the title.
     */
    public static void start(Activity mActivity, String classifyId, String classifyName) {
        Intent intent = new Intent(mActivity, GroupClassifyActivity.class);
        intent.putExtra(KEY_CLASSIFY_ID, classifyId);
        intent.putExtra(KEY_CLASSIFY_NAME, classifyName);
        mActivity.startActivity(intent);
    }

    private Gloading.Holder loadingHelper;

    /**
     * Pages already loaded, 0 before any response; each request asks for page + 1, and the value
     * after a response is whatever RecyclerViewUtils.refreshList returns.
     */
    private int page;

    private String classifyId;
    /**
     * Index of the last tapped row, kept so onActivityResult knows which row to update when the
     * join screen returns.
     */
    private int selectedPosition;
    private MZRefresh refreshLayout;
    private MultiTypeListAdapter<BizMarker> adapter;
    private RecyclerView recyclerView;

    @Override
    protected void initViews() {
        String classifyName = getIntent().getStringExtra(KEY_CLASSIFY_NAME);
        TitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.setTitleText("群分类·" + classifyName);

        classifyId = getIntent().getStringExtra(KEY_CLASSIFY_ID);

        // setupViews must run before loadGroups, because the response and no-network paths use
        // refreshLayout, adapter and loadingHelper created there.
        setupViews();

        // 请求数据
        loadGroups();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_classify);
    }

    private void setupViews() {
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(this);

        adapter = new MultiTypeListAdapter<>();
        adapter.register(GroupFindRecommendChatVo.class, new GroupFindChatAdapter(this));

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new FixLinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);

        // The loading wrapper covers the refresh layout's parent, and its retry action requests
        // the next page again through loadGroups.
        loadingHelper = Gloading.getDefault()
                .wrap((ViewGroup) refreshLayout.getParent())
                .withRetry(this::loadGroups);
        loadingHelper.showLoading();
    }

    @Override
    public GroupListPresenterImpl initPresenter() {
        return new GroupListPresenterImpl();
    }

    /**
     * 加载群组
     */
    private void loadGroups() {
        // With page 0 this requests page 1; after two loaded pages it requests page 3.
        presenter.loadRecommendGroups(classifyId, page + 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_JOIN) {
            // The status is -1 when the result carries no such extra, and that value is stored on
            // the row as is.
            int status = data.getIntExtra("result_join_status", -1);
            GroupFindRecommendChatVo vo = (GroupFindRecommendChatVo) adapter.getItemAt(selectedPosition);
            vo.groupApplyStatus = status;
            // 局部刷新
            adapter.refreshItem(selectedPosition);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        selectedPosition = position;
        GroupFindRecommendChatVo vo = (GroupFindRecommendChatVo) adapter.getItemAt(position);
        switch (view.getId()) {
            case R.id.avatar:
            case R.id.name: {
                // Status 2 opens group detail; any other value, including -1, opens the join
                // screen for a result.
                if (vo.groupApplyStatus == 2) {
                    GroupDetailActivity.start(mActivity, vo.groupCode);
                } else {
                    GroupApplyJoinActivity.start(mActivity, vo.groupCode, REQUEST_JOIN);
                }
                break;
            }
            // The apply button opens the join screen whatever the row's current status.
            case R.id.textClickApply: {
                GroupApplyJoinActivity.start(this, vo.groupCode, REQUEST_JOIN);
                break;
            }
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        loadGroups();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Resetting to 0 makes the next request ask for page 1 again.
        page = 0;
        loadGroups();
    }

    @Override
    public void showGroupList(List<BizMarker> list, String error) {
        refreshLayout.finishRefresh();      // 收起
        // On error load-more also stops, and the failure view appears only when the list has no
        // items, so a failed later page keeps the rows already shown.
        if (showError(error)) {
            refreshLayout.finishLoadMore();
            if (adapter.isItemsEmpty()) {
                loadingHelper.showLoadFailed();
            }
            return;
        }
        refreshLayout.setEnableLoadMore(true);
        // refreshList receives the old page count and the new items and returns the count to keep
        // for the next request.
        page = RecyclerViewUtils.refreshList(recyclerView, adapter, page, list, 0, refreshLayout, loadingHelper, null);
    }

    @Override
    public void withoutNetwork(Object callData) {
        // Passes no list and the network-unavailable message to showGroupList, so it is handled
        // like a load error.
        showGroupList(null, getString(R.string.network_unavailable));
    }
}
