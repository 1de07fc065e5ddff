/*
 * Shows a guild's notices as a paged list that reloads on pull-down and appends on pull-up, inside
 * a state layout that covers the loading, failed and empty screens. Both refresh callbacks set the
 * shared page counter and call loadNotices, which asks the presenter for that page. The presenter
 * answers through getGroupNoticeList, which replaces or appends adapter items, or rolls the
 * counter back on failure. The write button and item taps open the editor and detail screens for
 * result, and an OK result from either triggers a refresh.
 */
package com.weldalin.mzcz.mvp.view.write.guild.notify;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.data.bean.dto.group.GroupNoticeDto;
import com.weldalin.mzcz.data.bean.po.GuildMember;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.listener2.SimpleItemClickListener;
import com.weldalin.mzcz.data.group.GuildMemberCache;
import com.weldalin.mzcz.group.notice.GroupNoticeListContract;
import com.weldalin.mzcz.group.notice.GroupNoticeListPresenterImpl;
import com.weldalin.mzcz.mvp.view.community.group.adapter.GroupNoticeBinder;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.MZRefresh;
import com.weldalin.mzcz.widget.TitleBar;
import com.weldalin.mzcz.widget.decoration.DividerDecoration;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.billy.android.loading.Gloading;
import com.weldalin.mzcz.mvp.model.api.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class GuildChannelNoticeActivity extends BaseActivity<GroupNoticeListContract.View2, GroupNoticeListContract.Presenter, Object> implements SimpleItemClickListener, GroupNoticeListContract.View2, OnRefreshLoadMoreListener, View.OnClickListener {

    /**
     * Intent extra key read in initViews; both start methods write the same literal, so a change
     * here must be matched there.
     */
    private static final String GROUP_ID_KEY = "groupId";

    /**
     * Request codes for the editor and detail screens; onActivityResult refreshes only for these
     * two, and only on RESULT_OK.
     */
    private static final int EDIT_REQUEST_CODE = 192;
    private static final int DETAIL_REQUEST_CODE = 135;

    private MZRefresh refreshLayout;
    private MultiTypeListAdapter<GroupNoticeDto> adapter;
    private Gloading.Holder stateLayout;

    /**
     * One-based page of the last request: refresh resets it to 1, load-more increments it before
     * requesting, and a failed load-more with items on screen decrements it back.
     */
    private int page =1;
    private View writeButton;
    private String groupCode;

    private void initEmptyView() {
        stateLayout = Gloading.from((helper, view, state) -> {
            LayoutInflater inflater = LayoutInflater.from(helper.getContext());
            View emptyView = inflater.inflate(R.layout.loading_empty_group_notice, null, false);
            TextView emptyHint = emptyView.findViewById(R.id.textEmptyHint);
            TextView textCreate = emptyView.findViewById(R.id.textCreate);
            textCreate.setVisibility(View.GONE);
            int visible = View.VISIBLE;
            String message;
            View.OnClickListener onClickListener = null;
            switch (state) {
                case 1:
                    message = "";
                    break;
                case 2:
                    message = null;
                    visible = View.GONE;
                    break;
                case 3:
                    // Tells offline apart from other errors by checking the network when this view
                    // is built, and lets a tap on the hint run the retry task, which is
                    // loadNotices.
                    message = !NetworkUtils.isNetworkAvailable(mContext) ? mContext.getString(R.string.network_unavailable) : "抱歉，遇到错误了！";
                    onClickListener = v -> {
                        helper.getRetryTask().run();
                    };
                    break;
                case 4:
                    // Offers the create shortcut only while writeButton is visible; the check runs
                    // each time this view is built, so initViews hiding the button still applies.
                    if (writeButton.getVisibility() == View.VISIBLE) {
                        textCreate.setVisibility(View.VISIBLE);
                        textCreate.setOnClickListener(v -> {
                            GuildChannelNoticeEditActivity.start(mActivity, EDIT_REQUEST_CODE, groupCode);
                        });
                    }
                    message = "";
                    break;
                default:
                    message = null;
                    break;
            }
            emptyHint.setOnClickListener(onClickListener);
            emptyHint.setText(message);
            emptyView.setVisibility(visible);

            return emptyView;
        }).wrap((ViewGroup) refreshLayout.getParent()).withRetry(this::loadNotices);
    }


    private void initRecyclerView() {
        refreshLayout = findViewById(R.id.refreshLayout);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        adapter = new MultiTypeListAdapter<>(new ArrayList<>());
        adapter.register(GroupNoticeDto.class, new GroupNoticeBinder(this));
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.addItemDecoration(new DividerDecoration(mContext, R.drawable.shape_rv_divider_style));
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshLoadMoreListener(this);
    }

    /**
     * Shows the full-screen loading state only for a first page with nothing on screen, so a
     * pull-down over existing notices keeps them visible.
     */
    private void loadNotices() {
        if (page == 1 && adapter.isItemsEmpty()) {
            stateLayout.showLoading();
        }
        presenter.loadGroupNoticeList(groupCode,page);
    }

    @Override
    protected void initViews() {
        TitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.setTitle("");
        writeButton = titleBar.setRightIcon(R.drawable.icon_write_announcement);//输入按钮
        writeButton.setOnClickListener(this);//添加点击事件
        initRecyclerView();
        initEmptyView();
        groupCode = getIntent().getStringExtra(GROUP_ID_KEY);

        // Looks up the current user's membership in the local cache, so it must follow the read of
        // groupCode.
        GuildMember member = GuildMemberCache.getInstance().findMember(groupCode, SessionManager.getSelf().uuid);
        // 无成员信息或角色为 3 时隐藏右上角按钮
        if (member == null || member.role == 3) {
            writeButton.setVisibility(View.GONE);
        }

        refreshLayout.startRefresh();
    }

    @Override
    protected GroupNoticeListPresenterImpl initPresenter() {
        return new GroupNoticeListPresenterImpl();
    }

    @Override
    public String getGroupCode() {
        return groupCode;
    }

    @Override
    public void getGroupNoticeList(List<GroupNoticeDto> data, String errMsg) {
        refreshLayout.finishRefreshOrLoad();
        // With an empty list the failed state offers retry; otherwise items stay and the page goes
        // back, e.g. a failed request for page 3 leaves page 2 so the next pull-up asks for 3
        // again.
        if (showError(errMsg)) {
            if (adapter.isItemsEmpty()) {
                stateLayout.showLoadFailed();
            }else {
                page--;
            }
        }else {
            // A successful first page replaces everything, so a pull-down drops stale notices.
            if (page == 1) {
                adapter.clearItems();//清除全部公告
                adapter.notifyDataSetChangedSafely();//刷新数据
            }
            // An empty page ends paging; on page 1 it also shows the empty state.
            if (CollectionUtils.isCollectionEmpty(data)) {// 没有更多
                if (page == 1) {
                    stateLayout.showEmpty();
                }
                refreshLayout.setNoMoreData(true);
            }else {
                if (page == 1) {
                    stateLayout.showLoadSuccess();
                }
                // Notifies only the appended range, e.g. 20 items on screen plus 10 new gives
                // notifyAppendedSafely(20, 10).
                int start = adapter.getItemsSize();
                adapter.addAllItems(data);//添加数据
                adapter.notifyAppendedSafely(start, data.size());//刷新数据
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == EDIT_REQUEST_CODE || requestCode == DETAIL_REQUEST_CODE) {
                // An edit or deletion in either child screen reloads the list from the first page.
                refreshLayout.autoRefresh();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Always returns RESULT_OK, so a caller that started this screen for result can refresh
        // when it closes.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.titleRight) {
            GuildChannelNoticeEditActivity.start(mActivity, EDIT_REQUEST_CODE, groupCode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_notice_list);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Drops rapid repeat taps so the detail screen is not opened twice.
        if (ViewUtils2.isFastClick(view)) {
            return;
        }
        GroupNoticeDto noticeDto = adapter.getItemAt(position);
        GuildChannelNoticeDetailsActivity.start(mActivity, DETAIL_REQUEST_CODE,groupCode, noticeDto.id);
    }

    @Override// 上拉加载
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // getGroupNoticeList undoes this increment if the request fails while items are on screen.
        page++;
        loadNotices();
    }

    @Override// 下拉刷新
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Page 1 makes the result handler clear the existing items.
        page = 1;
        loadNotices();
    }

    /**
     * Both variants store the guild code under the key initViews reads; the second lets the caller
     * get RESULT_OK back on exit.
     */
    public static void start(Context context, String code) {
        Intent intent = new Intent(context, GuildChannelNoticeActivity.class).putExtra("groupId", code);
        context.startActivity(intent);
    }

    public static void start(FragmentActivity activity, String code, int requestCode) {
        activity.startActivityForResult(new Intent(activity, GuildChannelNoticeActivity.class).putExtra("groupId", code), requestCode);
    }
}
