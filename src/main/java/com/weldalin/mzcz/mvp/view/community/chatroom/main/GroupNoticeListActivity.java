/*
 * Shows a group's notices in a paged pull-to-refresh list. A tap on an item opens the details
 * screen, and the title-bar icon or the empty-state link opens the editor. initViews builds the
 * list and the Gloading status wrapper, hides the write icon unless the current user's cached
 * member record exists with a role other than 3, then starts a refresh. onRefresh and onLoadMore
 * set pageNumber and call loadNotices, and the presenter answers through getGroupNoticeList. That
 * method clears the list on page 1, appends on later pages and switches the status view. An OK
 * result from details or the editor triggers another refresh.
 */
package com.weldalin.mzcz.mvp.view.community.chatroom.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.group.GroupMemberCache;
import com.weldalin.mzcz.group.notice.GroupNoticeListContract;
import com.weldalin.mzcz.group.notice.GroupNoticeListPresenterImpl;
import com.weldalin.mzcz.data.bean.dto.group.GroupNoticeDto;
import com.weldalin.mzcz.data.bean.po.GroupMember;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.listener2.SimpleItemClickListener;
import com.weldalin.mzcz.mvp.view.community.group.adapter.GroupNoticeBinder;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.MZRefresh;
import com.weldalin.mzcz.widget.TitleBar;
import com.weldalin.mzcz.widget.decoration.DividerDecoration;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import com.weldalin.mzcz.mvp.model.api.NetworkUtils;
import com.billy.android.loading.Gloading;

import java.util.ArrayList;
import java.util.List;

/**
 * 公告列表
 */
public class GroupNoticeListActivity extends BaseActivity<GroupNoticeListContract.View2, GroupNoticeListContract.Presenter, Object>
        implements SimpleItemClickListener, GroupNoticeListContract.View2, OnRefreshLoadMoreListener, View.OnClickListener {

    private static final String EXTRA_GROUP_ID = "groupId";
    /** 详情页请求码 **/
    private static final int REQUEST_NOTICE_DETAIL = 135;
    /**
     * Both request codes lead to a list refresh when the child returns RESULT_OK.
     */
    private static final int REQUEST_EDIT_NOTICE = 192;

    /**
     * Wraps the refresh layout's parent so loading, failed and empty placeholders can replace the
     * list.
     */
    private Gloading.Holder statusViewHolder;
    private MZRefresh refreshLayout;
    private MultiTypeListAdapter<GroupNoticeDto> noticeAdapter;
    private String groupCode;
    /** 加载更多页码 **/
    private int pageNumber = 1;

    /**
     * Starts the list expecting a result. onBackPressed always returns RESULT_OK.
     */
    public static void start(FragmentActivity activity, String groupCode, int requestCode) {
        Intent intent = new Intent(activity, GroupNoticeListActivity.class);
        intent.putExtra(EXTRA_GROUP_ID, groupCode);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void start(Context context, String groupCode) {
        Intent intent = new Intent(context, GroupNoticeListActivity.class);
        intent.putExtra(EXTRA_GROUP_ID, groupCode);
        context.startActivity(intent);
    }

    @Override
    protected GroupNoticeListPresenterImpl initPresenter() {
        return new GroupNoticeListPresenterImpl();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_notice_list);
    }

    @Override
    protected void initViews() {
        TitleBar bar = findViewById(R.id.titleBar);
        ImageView writeAnno = (ImageView) bar.addRightIcon(R.drawable.icon_write_announcement);
        writeAnno.setOnClickListener(this);
        initContentViews();
        initEmptyView();

        groupCode = getIntent().getStringExtra(EXTRA_GROUP_ID);
        GroupMember memberInGroup = GroupMemberCache.getInstance().findMember(groupCode, SessionManager.getSelf().uuid);
        // A user missing from the member cache is treated like role 3, so the write icon is
        // hidden.
        boolean isAdminOrOwner = memberInGroup != null && memberInGroup.role != 3;
        if (!isAdminOrOwner) {
            // 非成员或角色为3时隐藏写公告入口
            writeAnno.setVisibility(View.GONE);
        }
        refreshLayout.startRefresh();
    }

    private void initEmptyView() {
        // The adapter builds a fresh placeholder for each state. Any state other than 2 shows it.
        statusViewHolder = Gloading.from((layoutHelper, emptyLayout, state) -> {
            View emptyView = LayoutInflater.from(layoutHelper.getContext()).inflate(R.layout.loading_empty_group_notice, null, false);
            TextView textEmpty = emptyView.findViewById(R.id.textEmptyHint);
            TextView textCreate = emptyView.findViewById(R.id.textCreate);
            textCreate.setVisibility(View.GONE);
            String emptyTip = null;
            boolean showEmptyView = true;
            View.OnClickListener clickListener = null;
            switch (state){
                case 2:
                    // 显示内容, 隐藏占位视图
                    showEmptyView = false;
                    break;
                case 3:
                    // 加载失败, 点击重试
                    if (NetworkUtils.isNetworkAvailable(mContext)) {
                        emptyTip = "抱歉，遇到错误了！";
                    } else {
                        emptyTip = mContext.getString(R.string.network_unavailable);
                    }
                    // Retry runs loadNotices through the withRetry registration below, reusing the
                    // current pageNumber.
                    clickListener = view -> layoutHelper.getRetryTask().run();
                    break;
                case 4:
                    // 暂无数据, 显示创建入口
                    textCreate.setVisibility(View.VISIBLE);
                    // The empty-state create link opens the editor with REQUEST_EDIT_NOTICE, so a
                    // saved notice refreshes this list.
                    textCreate.setOnClickListener(view -> GroupNoticeEditActivity.start(mActivity, REQUEST_EDIT_NOTICE, groupCode));
                    emptyTip = "";
                    break;
                case 1:
                    emptyTip = "";
                    break;
            }
            // States without a listener set null, which clears any retry listener set earlier.
            textEmpty.setOnClickListener(clickListener);
            textEmpty.setText(emptyTip);
            emptyView.setVisibility(showEmptyView ? View.VISIBLE : View.GONE);
            return emptyView;
        }).wrap((ViewGroup) refreshLayout.getParent()).withRetry(this::loadNotices);
    }

    private void initContentViews() {
        refreshLayout = findViewById(R.id.refreshLayout);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        // 初始化adapter
        List<GroupNoticeDto> noticeList = new ArrayList<>();
        noticeAdapter = new MultiTypeListAdapter<>(noticeList);
        noticeAdapter.register(GroupNoticeDto.class, new GroupNoticeBinder(this));
        // 初始化recyclerView
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.addItemDecoration(new DividerDecoration(mContext, R.drawable.shape_rv_divider_style));
        recyclerView.setAdapter(noticeAdapter);
        // 设置刷新监听器
        refreshLayout.setOnRefreshLoadMoreListener(this);
    }

    private void loadNotices() {
        // The full-screen loader appears only for a first page with an empty list, so refreshing a
        // filled list or loading more keeps the rows visible.
        if (pageNumber == 1 && noticeAdapter.isItemsEmpty()) {
            statusViewHolder.showLoading();
        }
        presenter.loadGroupNoticeList(groupCode, pageNumber);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && (requestCode == REQUEST_NOTICE_DETAIL || requestCode == REQUEST_EDIT_NOTICE)) {
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void onRefresh(@NonNull com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
        // A refresh always restarts from page 1. getGroupNoticeList then clears the old rows.
        pageNumber = 1;
        loadNotices();
    }

    @Override
    public void onItemClick(View view, int position) {
        if(ViewUtils2.isFastClick(view)) {return;}
        GroupNoticeDto item = noticeAdapter.getItemAt(position);
        GroupNoticeDetailsActivity.start(mActivity, REQUEST_NOTICE_DETAIL, groupCode, item.id);
    }

    @Override
    public void onLoadMore(@NonNull com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
        // The page is advanced before the request and rolled back in getGroupNoticeList if the
        // request fails.
        pageNumber++;
        loadNotices();
    }

    @Override
    public String getGroupCode() {
        return groupCode;
    }

    @Override
    public void getGroupNoticeList(List<GroupNoticeDto> list, String msg) {
        // The refresh or load-more indicator is stopped whatever the outcome.
        refreshLayout.finishRefreshOrLoad();
        if (showError(msg)) {
            // With no rows the failure screen is shown. With rows the page number is rolled back,
            // so that page 3 failing returns pageNumber to 2 and the next load-more asks for 3
            // again.
            if (noticeAdapter.isItemsEmpty()) {
                statusViewHolder.showLoadFailed();
            } else {
                pageNumber--;
            }
            return;
        }

        if (pageNumber == 1) {
            noticeAdapter.clearItems();
            noticeAdapter.notifyDataSetChangedSafely();
        }
        // An empty page ends paging. On page 1 it also shows the empty placeholder with its create
        // link.
        if (CollectionUtils.isCollectionEmpty(list)) {
            if (pageNumber == 1) {
                statusViewHolder.showEmpty();
            }
            refreshLayout.setNoMoreData(true);
        } else {
            if (pageNumber == 1) {
                statusViewHolder.showLoadSuccess();
            }
            // Only the newly appended range is notified, starting at the old item count.
            int startPosition = noticeAdapter.getDataCount();
            noticeAdapter.addAllItems(list);
            noticeAdapter.notifyAppendedSafely(startPosition, list.size());
        }
    }

    @Override
    public void onClick(View v) {
        int resId = v.getId();
        // The write icon added to the title bar is handled here.
        if (resId == R.id.titleRight) {
            GroupNoticeEditActivity.start(mActivity, REQUEST_EDIT_NOTICE, groupCode);
        }
    }

    @Override
    public void onBackPressed() {
        // The result is always OK, so a caller that started this with a request code can refresh
        // after any visit.
        setResult(RESULT_OK);
        super.onBackPressed();
    }
}
