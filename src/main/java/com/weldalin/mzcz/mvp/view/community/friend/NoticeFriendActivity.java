/*
 * Shows a paged list of friend notifications and lets the user act on each one. Pull-to-refresh
 * resets the page counter, and load-more asks the presenter for the page after it. showNotices
 * passes the result to RecyclerViewUtils.refreshList, and the value it returns becomes the new
 * page index. Tapping a row stores it in selectedNotice and opens a follow-up screen for a result.
 * onActivityResult and addFriendApplyResult then rewrite that row's operationStatus and redraw
 * only that row with a payload. No network is routed into the same error path as a failed load.
 */
package com.weldalin.mzcz.mvp.view.community.friend;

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
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.data.bean.dto.friend.FriendAddResult;
import com.weldalin.mzcz.data.bean.vo.NoticeFollowVo;
import com.weldalin.mzcz.data.binder.NoticeFollowBinder;
import com.weldalin.mzcz.listener2.SimpleItemClickListener;
import com.weldalin.mzcz.message.notice.NoticeFollowContract;
import com.weldalin.mzcz.message.notice.NoticeFollowPresenterImpl;
import com.weldalin.mzcz.mvp.model.biz.BizMarker;
import com.weldalin.mzcz.mvp.view.community.homepage.FollowUserActivity;
import com.weldalin.mzcz.mvp.view.community.homepage.FriendOneWayActivity;
import com.weldalin.mzcz.mvp.view.community.homepage.HomepageActivity;
import com.weldalin.mzcz.utils.RecyclerViewUtils;
import com.weldalin.mzcz.utils.UserTypeUtils;
import com.weldalin.mzcz.widget.EmptyState;
import com.weldalin.mzcz.widget.FixLinearLayoutManager;
import com.weldalin.mzcz.widget.MZRefresh;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NoticeFriendActivity extends BaseActivity<NoticeFollowContract.NoticeFollowView, NoticeFollowContract.NoticeFollowPresenter, Object> implements
        NoticeFollowContract.NoticeFollowView, SimpleItemClickListener, FDPresenter.NoNetworkListener, OnRefreshLoadMoreListener {
    public static final String PARAMS_FRIEND_RESOLVE = "params_friend_resolve";
    public static final String PARAMS_FRIEND_MSG_INFO = "params_friend_msg_info";
    /**
     * Request code for screens that act on a request this user received. REQUEST_FRIEND_RESULT
     * below is for the add-friend screen opened from a status-4 row.
     */
    private static final int REQUEST_FRIEND_OPERATE = 1;
    private static final int REQUEST_FRIEND_RESULT = 2;

    private Gloading.Holder statusLayout;
    private MZRefresh refreshLayout;
    private RecyclerView recyclerView;
    private MultiTypeListAdapter<BizMarker> adapter;
    /**
     * The last page loaded successfully; 0 means none yet, so the next request is pageIndex + 1,
     * which is page 1 after a refresh.
     */
    private int pageIndex = 0;

    /**
     * The row the user tapped last. Result callbacks change this object in place and find its
     * current position with indexOfItem.
     */
    private NoticeFollowVo selectedNotice;

    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, NoticeFriendActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_friend);
    }

    @Override
    protected void initViews() {
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(this);

        // Gloading wraps the refresh layout's parent to overlay loading, failure and empty states.
        // Retry calls loadNextPage directly, so it asks for pageIndex + 1 without resetting the
        // counter.
        statusLayout = Gloading.getDefault()
                .wrap((ViewGroup) refreshLayout.getParent())
                .withRetry(this::loadNextPage);
        adapter = new MultiTypeListAdapter<>(new ArrayList<>());
        adapter.register(NoticeFollowVo.class, new NoticeFollowBinder(this));

        recyclerView = findViewById(R.id.rv);
        recyclerView.setLayoutManager(new FixLinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);

        // The loading state covers the still-empty list while autoRefresh fires onRefresh, which
        // starts the first load.
        statusLayout.showLoading();
        refreshLayout.autoRefresh();
    }

    @Override
    public void onItemClick(View view, int position) {
        // Stored before the switch, so a later result callback knows which row to update.
        selectedNotice = (NoticeFollowVo) adapter.getItemAt(position);
        switch (view.getId()) {
            case R.id.relativeItem:
                // With status 1, only the receiver of the request (own uuid equals toUuid) can
                // open it. Status 4 leads to the user's homepage, and any other status ignores the
                // tap.
                if (selectedNotice.operationStatus == 1) {
                    if (SessionManager.getSelf().uuid.equals(selectedNotice.toUuid)) {// 增加好友申请接收方可操作
                        FriendRequestActivity.start(mActivity, REQUEST_FRIEND_OPERATE, selectedNotice.uid, selectedNotice.messageInfo, selectedNotice.msgId);
                    }
                } else if (selectedNotice.operationStatus == 4) {
                    // 查看用户个人主页
                    HomepageActivity.start(mContext, selectedNotice.uid);
                }
                break;
            // The status text on the same row: status 1 opens the follow screen for the receiver
            // only, and status 4 opens the add-friend flow that reports back under
            // REQUEST_FRIEND_RESULT.
            case R.id.textfriendStatus:
                if (selectedNotice.operationStatus == 1) {
                    if (SessionManager.getSelf().uuid.equals(selectedNotice.toUuid)) {// 增加好友申请接收方可操作
                        FollowUserActivity.start(mActivity, REQUEST_FRIEND_OPERATE, selectedNotice.uid, selectedNotice.msgId);
                    }
                } else if (selectedNotice.operationStatus == 4) {
                    FriendOneWayActivity.startAddFriend(mActivity, REQUEST_FRIEND_RESULT, selectedNotice.uid, selectedNotice.msgId);
                }
                break;
        }
    }

    @Override
    public void follow(NoticeFollowVo vo, boolean success, String reason) {

    }

    @Override
    public void addFriendApplyResult(int status, String messageInfo) {
        // Code 200 sets the selected row to status 2 and redraws it with payload 10. Code 400
        // shows the server message, and any other code goes to the shared error handler.
        switch (status) {
            case 200:// 申请成功
                int position = adapter.indexOfItem(selectedNotice);
                selectedNotice.operationStatus = 2;
                adapter.notifyChangedWithPayloadSafely(position, 10);
                break;
            case 400:
                showError(messageInfo);
                break;
            default:
                UserTypeUtils.handleErrorCode(status, messageInfo, mActivity);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Any other request code falls through the switch and changes nothing.
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled screen, one that returns no data, or a screen rebuilt since the tap (no
        // selected row) leaves the row unchanged.
        if (resultCode == Activity.RESULT_OK && data != null && selectedNotice != null) {// 操作成功
            // The position is looked up once and used by every branch below.
            int position = adapter.indexOfItem(selectedNotice);
            switch (requestCode) {
                case REQUEST_FRIEND_OPERATE:
                    // 处理好友请求
                    boolean isAgree = data.getBooleanExtra(PARAMS_FRIEND_RESOLVE, false);
                    // A missing extra counts as not agreed, so the row gets status 3.
                    selectedNotice.operationStatus = !isAgree ? 3 : 2;// 3.拒绝/2.同意
                    adapter.notifyChangedWithPayloadSafely(position, 10);
                    break;
                case REQUEST_FRIEND_RESULT:
                    // 处理好友申请结果
                    if (data.getBooleanExtra(PARAMS_FRIEND_RESOLVE, false)) {
                        if (data.hasExtra("param_friend_add_verify")) {
                            boolean needVerify = data.getBooleanExtra("param_friend_add_verify", false);
                            FriendAddResult vo = data.getParcelableExtra(PARAMS_FRIEND_MSG_INFO);
                            selectedNotice.operationStatus = vo.operationStatus;
                            selectedNotice.messageInfo = vo.messageInfo;
                            if (needVerify) {
                                // 发送了申请
                                selectedNotice.fromUuid = vo.fromUuid;
                                selectedNotice.toUuid = vo.toUuid;
                            }
                        } else {
                            selectedNotice.operationStatus = 5;
                        }
                        adapter.notifyChangedWithPayloadSafely(position, 10);
                    } else {
                        selectedNotice.operationStatus = 6;
                        adapter.notifyChangedWithPayloadSafely(position, 10);
                    }
                    break;
            }
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Reset to 0 so loadNextPage requests page 1.
        pageIndex = 0;
        loadNextPage();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        loadNextPage();
    }

    private void loadNextPage() {
        // Does not advance pageIndex itself. showNotices stores the index that refreshList
        // returns, so a failed load leaves pageIndex unchanged and a retry asks for the same page.
        presenter.loadNotices(pageIndex + 1);
    }

    @Override
    public void showNotices(List<BizMarker> list, String error) {
        // The refresh spinner is stopped on every outcome; load-more is finished as failed only on
        // error.
        refreshLayout.finishRefresh();
        if (showError(error)) {
            refreshLayout.finishLoadMore(false);
            // The full-screen failure state is used only when no rows are shown; otherwise the
            // rows already loaded stay visible.
            if (adapter.isItemsEmpty()) {
                statusLayout.showLoadFailed();
            }
        } else {
            // An empty first page installs the empty-state data, and any other result clears it
            // with null. refreshList then updates the list and the view states.
            if (pageIndex == 0 && list.isEmpty()) {// 没有数据
                statusLayout.withData(new EmptyState.EmptyStateInfo(R.drawable.pic_no_message, "还没有好友通知"));
            } else {
                statusLayout.withData((Object) null);
            }
            pageIndex = RecyclerViewUtils.refreshList(recyclerView, adapter, pageIndex, list, 0, refreshLayout, statusLayout, null);
        }
    }

    @Override
    public void withoutNetwork(Object args) {
        // Offline is handled as a failed load, with an empty list and the network-unavailable
        // message.
        showNotices(Collections.emptyList(), getString(R.string.network_unavailable));
    }

    @Override
    public NoticeFollowContract.NoticeFollowPresenter initPresenter() {
        return new NoticeFollowPresenterImpl();
    }

}
