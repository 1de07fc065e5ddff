/*
 * Shows chat conversations: conversation, notice and group-notice rows in a RecyclerView under a
 * pull-to-refresh layout wrapped by Gloading, loaded by a ConversationPresenter that answers
 * through showConversations and the other result callbacks. Pull, retry, visibility, reconnect,
 * debounced new-message and pin-result reloads all go through refresh(), which loads only while IM
 * is logged in and pendingRefresh is set. The header color lives in the refresh layout's tag so
 * the error banner can blank it and restore it, and an overlay added to the root view covers the
 * list when the IM login is missing or lost.
 */
package com.weldalin.mzcz.mvp.view.community.message;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.activity.view.TeamChatActivity;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.h.k.im.IMLoginManager;
import com.weldalin.mzcz.base.BaseBannerFragment;
import com.weldalin.mzcz.data.bean.doo.Diffs;
import com.weldalin.mzcz.data.bean.vo.ConversationGroupNoticeVo;
import com.weldalin.mzcz.data.bean.vo.ConversationNoticeVo;
import com.weldalin.mzcz.data.bean.vo.ConversationVo;
import com.weldalin.mzcz.data.binder.ConversationBinder;
import com.weldalin.mzcz.data.binder.ConversationGroupNoticeBinder;
import com.weldalin.mzcz.data.binder.ConversationNoticeBinder;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.listener.ToggleCallback;
import com.weldalin.mzcz.listener.UserStatusListener;
import com.weldalin.mzcz.message.notice.ConversationContract;
import com.weldalin.mzcz.message.notice.ConversationPresenterImpl;
import com.weldalin.mzcz.mvp.model.biz.CurrentUserHolder;
import com.weldalin.mzcz.mvp.model.biz.GroupInfo2;
import com.weldalin.mzcz.mvp.model.biz.UserCard;
import com.weldalin.mzcz.mvp.view.common.NetworkDetectionActivity;
import com.weldalin.mzcz.mvp.view.community.chat.SingleChatActivity;
import com.weldalin.mzcz.mvp.view.community.chatroom.create.CreateGroupActivity;
import com.weldalin.mzcz.mvp.view.community.chatroom.main.GroupChatActivity;
import com.weldalin.mzcz.mvp.view.community.chatroom.main.GroupNotifyEventListActivity;
import com.weldalin.mzcz.mvp.view.community.friend.FriendActivity;
import com.weldalin.mzcz.mvp.view.community.friend.add.AddFriendOrGroupActivity;
import com.weldalin.mzcz.mvp.view.write.guild.GuildChatActivity;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.util.collection.SnackbarUtils;
import com.weldalin.mzcz.utils.PollingTimer;
import com.weldalin.mzcz.utils.ResourceUtils;
import com.weldalin.mzcz.utils.ViewUtils;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.FixLinearLayoutManager;
import com.weldalin.mzcz.widget.MZRefresh;
import com.weldalin.mzcz.widget.dialog.VerifyPhoneDialog;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import com.billy.android.loading.Gloading;

import java.util.List;

/**
 * @desc   : 社区聊天
 */
public class CommunityChatFragment extends BaseBannerFragment<ConversationContract.ConversationView, ConversationContract.ConversationPresenter, Object>
        implements ConversationContract.ConversationView, View.OnClickListener, ConversationAddListener, OnRefreshListener, UserStatusListener, ToggleCallback {
    private static final int REQUEST_CODE_CHAT = 10;   // 聊天
    private static final int REQUEST_CODE_ADD = 20;

    private MZRefresh refreshLayout;
    private Gloading.Holder loadService;
    private NestedScrollView scrollView;
    private RecyclerView recyclerView;
    private MultiTypeListAdapter<ConversationVo> adapter;
    private TextView errorView;

    /**
     * Gate for refresh(): set in onVisibilityChanged and cleared only by clearPendingRefresh, so
     * while it is false no trigger reloads the list.
     */
    private boolean pendingRefresh;
    /**
     * Time of the latest refreshChat call, used to tell a burst of calls from a lone one.
     */
    private long lastRefreshTime;
    private PollingTimer refreshHandler;

    public static CommunityChatFragment newInstance() {
        Bundle bundle = new Bundle();
        CommunityChatFragment fragment = new CommunityChatFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView(View view, @Nullable Bundle savedInstanceState) {
        ViewUtils2.clearFocuses(view.findViewById(R.id.parentLayout));
        refreshHandler = new PollingTimer();

        view.findViewById(R.id.back).setOnClickListener(this);
        view.findViewById(R.id.add).setOnClickListener(this);

        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setEnableLoadMore(false);
        // 0 equals Color.TRANSPARENT, matching the tag set below, so updateErrorState restores a
        // transparent header until the first list sets a color.
        refreshLayout.setPrimaryColors(0);
        refreshLayout.setOnRefreshListener(this);
        // tag为色值, 复用为记录状态
        refreshLayout.setTag(0);
        // Wraps the refresh layout's parent for loading and failed pages; its retry goes through
        // refresh, so it still needs IM login and pendingRefresh.
        loadService = Gloading.getDefault()
                .wrap((ViewGroup) refreshLayout.getParent())
                .withRetry(this::refresh);

        scrollView = view.findViewById(R.id.scroll);
        errorView = view.findViewById(R.id.error);
        errorView.setOnClickListener(this);

        recyclerView = view.findViewById(R.id.rv);
        // No item animator, so diff updates and removals apply without animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new FixLinearLayoutManager(getContext()));
        adapter = new MultiTypeListAdapter<>();
        // Each binder is given this fragment, which implements the view and listener callbacks
        // defined below.
        adapter.register(ConversationNoticeVo.class, new ConversationNoticeBinder(this));
        adapter.register(ConversationGroupNoticeVo.class, new ConversationGroupNoticeBinder(this));
        adapter.register(ConversationVo.class, new ConversationBinder(this));
        recyclerView.setAdapter(adapter);
    }

    private void setupMinHeight() {// 延迟到初始化数据完成时才能完成布局设置
        // The tag is a one-shot flag: only the first call copies the scroll view's measured
        // height, so later lists keep that first minimum.
        if (recyclerView.getTag() == null) {
            recyclerView.setTag(true);
            recyclerView.setMinimumHeight(scrollView.getMeasuredHeight()); // 填充父布局高度
        }
    }

    private void updateTopColor(boolean currTop) {
        int top;
        if (currTop) {
            top = ContextCompat.getColor(getContext(), R.color.conversationTop);
        } else {
            top = Color.TRANSPARENT;
        }
        // The tag keeps the chosen color because the error banner overwrites the header color and
        // updateErrorState(true) needs it back.
        refreshLayout.setTag(top);
        refreshLayout.setPrimaryColors(top);
        // 错误提示仍显示时, 头部保持透明
        if (ViewUtils.isVisible(errorView)) {
            updateErrorState(false);
        }
    }

    private void updateErrorState(boolean notError) {
        if (notError) {
            // The cast needs the tag to hold an Integer, which initView and updateTopColor ensure.
            int primaryColor = (int) refreshLayout.getTag();
            refreshLayout.setPrimaryColors(primaryColor);
            ViewUtils.hide(errorView);
        } else {
            refreshLayout.setPrimaryColors(Color.TRANSPARENT);
            ViewUtils.show(errorView);
        }
    }

    private void refresh() {
        // Both gates must pass; a logged-out IM session or a cleared pendingRefresh turns every
        // caller into a no-op.
        if (IMLoginManager.getInstance().isLoggedIn()) {
            if (pendingRefresh) presenter.loadConversations();
        }
    }

    public void clearPendingRefresh() {
        pendingRefresh = false;
    }

    @Override
    public void onClick(View v) {
        if (ViewUtils2.isFastClick(v)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.back) {
            requireActivity().onBackPressed();
        } else if (id == R.id.error) {
            NetworkDetectionActivity.start(getContext());
        } else if (id == R.id.footer) {
            // A click on the footer is forwarded to the RecyclerView's own click listener.
            recyclerView.callOnClick();
        } else {
            // Any other id, such as add or friend, goes to onPlusMenuClick.
            onPlusMenuClick(v);
        }
    }

    /**
     * 显示+菜单
     */
    private void onPlusMenuClick(View anchor) {
        // When CurrentUserHolder has a user, only a snackbar with its name is shown and no menu
        // opens.
        if (CurrentUserHolder.hasCurrentUser()) {
            SnackbarUtils.showDefault(requireActivity(), CurrentUserHolder.getUserName());
            return;
        }
        // Needs both the account login and the IM login; the popup is given the anchor's width.
        if (SessionManager.ensureLogin(getContext()) && IMLoginManager.getInstance().isLoggedIn()) {
            int id = anchor.getId();
            if (id == R.id.add) {
                new AddPopup(requireContext(), anchor.getWidth(), this).showPopupWindow(anchor);
            } else if (id == R.id.friend) {
                FriendActivity.start(this, 0);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Cancels any debounced refresh before teardown so none is left scheduled.
        if (refreshHandler != null) {
            refreshHandler.cancel();
            refreshHandler = null;
        }
        super.onDestroy();
    }

    @Override
    public void onUserProfileUpdate() {
    }

    @Override
    public void onUserStatusChange(boolean logined) {
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        refresh();
    }

    @Override
    public void refreshChat() {// 新消息可能几秒内集中反馈，延迟一下做刷新
        // A call within 500 ms of the previous one cancels its job; e.g. calls at 0, 200 and 450
        // ms schedule for 500, 700 and finally 950 ms, so only one refresh runs.
        if (System.currentTimeMillis() - lastRefreshTime < 500L) {
            refreshHandler.cancel(); // 取消上一个任务
        }
        lastRefreshTime = System.currentTimeMillis();

        refreshHandler.schedule(500L, job -> refresh());
    }

    @Override
    public void openGroupNotices() {
        if (SessionManager.getSelf().checkEmptyMzNumber()) {
            //未获取魔者号 弹窗提示
            VerifyPhoneDialog.newInstance(ResourceUtils.getString(R.string.get_mz_txt)).show(getFragmentManager());
            return;
        }
        //群聊通知列表
        GroupNotifyEventListActivity.start(getContext());
    }

    @Override
    public void onVisibilityChanged(boolean withTip) {
        // With a tip the loading page shows first, unless IM is logged out, in which case the IM
        // error overlay (not the kicked-off one) is shown and pendingRefresh stays unchanged.
        if (withTip) {
            if (!IMLoginManager.getInstance().isLoggedIn()) {
                updateImErrorView(false, false);
                return;
            }
            loadService.showLoading();
        }
        // Arms the gate and reloads 500 ms later through refresh, which still checks the IM login.
        pendingRefresh = true;
        refreshLayout.postDelayed(this::refresh, 500);
    }

    @Override
    public void onToggle(boolean isNetworkConnected) {
        // The network state drives the error banner and header color before the reload.
        updateErrorState(isNetworkConnected);
        if (isNetworkConnected) {
            refresh(); // 网络重连后执行唯一刷新
        }
    }

    @Override
    public List<ConversationVo> getOldList() {
        return adapter.getItems();
    }

    @Override
    public void showConversations(Diffs<ConversationVo> diffData, String errorMsg) {
        // Runs once the first data arrives, when the scroll view has been measured.
        setupMinHeight();
        // A pull in progress is finished; otherwise the failed page is shown first and replaced by
        // showLoadSuccess below when showError returns false, so an error without a pull leaves
        // the failed page up.
        if (refreshLayout.getState() == RefreshState.Refreshing) {
            refreshLayout.finishRefresh(300, true, false);
        } else {
            loadService.showLoadFailed();
        }

        if (showError(errorMsg)) return;

        loadService.showLoadSuccess();

        // Header color follows the first item's top flag, only when submitList reports true and
        // the new list is not empty.
        if (diffData.submitList(adapter)) {
            if (CollectionUtils.isCollectionNotEmpty(diffData.list)) {
                updateTopColor(diffData.list.get(0).top);
            }
        }
    }

    @Override
    public void deleteConversation(ConversationVo conversation) {
        // This forwards to presenter.deleteConversation.
        presenter.deleteConversation(conversation);
    }

    @Override
    public void onDeleteResult(ConversationVo conversation, String errorMsg) {
        if (showError(errorMsg)) return;
        // When indexOfItem gives -1, nothing is removed. Otherwise the item leaves the adapter's
        // list before adapter.notifyItemRemoved is called with the same index.
        int index = adapter.indexOfItem(conversation);
        if (index > -1) {
            adapter.getItems().remove(index);
            adapter.notifyItemRemoved(index);
        }
    }

    @Override
    public void setConversationTop(boolean top, ConversationVo conversation) {
        presenter.setConversationTop(top, conversation);
    }

    @Override
    public void onTopResult(ConversationVo conversation, String errorMsg) {
        if (showError(errorMsg)) return;
        // A successful pin change reloads the whole list rather than moving the row locally.
        refresh();
    }

    @Override
    public void createChatroom() {
        // 创建群聊
        if (SessionManager.getSelf().checkEmptyMzNumber()) {
            //未获取魔者号 弹窗提示
            VerifyPhoneDialog.newInstance(ResourceUtils.getString(R.string.get_mz_txt)).show(getFragmentManager());
            return;
        }

        CreateGroupActivity.start(this);
    }

    @Override
    public void addFriend() {
        // 添加好友
        AddFriendOrGroupActivity.start(this, 0);
    }

    @Override
    public void updateUserCard(int role, UserCard userCard) {
        // 打开单聊
        SingleChatActivity.start(this, REQUEST_CODE_CHAT, userCard);
    }

    @Override
    public void updateGroupCard(int role, GroupInfo2 groupInfo) {
        // 打开群聊
        GroupChatActivity.start(getContext(), groupInfo.groupId);
    }

    @Override
    public void updateGroupUserType(int role, GroupInfo2 groupInfo) {
        // 打开行会群聊
        GuildChatActivity.start(getContext(), groupInfo.groupId);
    }

    @Override
    public void updateGroupNotice(int role, GroupInfo2 groupInfo) {
        // 打开小队群聊
        TeamChatActivity.start(getContext(), groupInfo.groupId);
    }

    /**
     * 更新错误视图
     *
     * @param isLoading true:登录中
     * @param kickedOff true:被踢下线
     */
    public void updateImErrorView(boolean isLoading, boolean kickedOff) {
        // requireView throws if the fragment has no view, so this must be called only while its
        // view exists.
        ViewGroup rootView = (ViewGroup) requireView();
        if (isLoading) {
            // When logging in, the overlay is removed if present, the add icon is restored and the
            // list reloads through refresh.
            View defaultView = rootView.findViewById(R.id.imWrapper);
            if (defaultView != null) {
                rootView.removeView(defaultView);
            }
            ((ImageView) rootView.findViewById(R.id.add)).setImageResource(R.drawable.icon_chat_add_friends);
            refresh();
        } else {
            ViewGroup errorView = rootView.findViewById(R.id.imWrapper);
            // The imWrapper lookup keeps repeat calls from stacking overlays; once one exists,
            // kickedOff is ignored until it is removed, and only the add icon is updated.
            if (errorView == null) {
                // -1 is MATCH_PARENT for both sizes; aligning its top with the refresh layout
                // makes it span from there downward, leaving views above it uncovered.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
                params.addRule(RelativeLayout.ALIGN_TOP, refreshLayout.getId());
                // Both overlay variants start IM login through this same listener: the kicked-off
                // layout on its login button, the error layout on its first child.
                View.OnClickListener login = v -> IMLoginManager.getInstance().loginAndNotify(requireContext());
                // create errorView
                if (kickedOff) {
                    errorView = (ViewGroup) getLayoutInflater().inflate(R.layout.view_kickout, rootView, false);
                    errorView.findViewById(R.id.login).setOnClickListener(login);
                } else {
                    errorView = (ViewGroup) getLayoutInflater().inflate(R.layout.view_im_error, rootView, false);
                    errorView.getChildAt(0).setOnClickListener(login);
                }
                errorView.setLayoutParams(params);
                rootView.addView(errorView);
            }
            ((ImageView) rootView.findViewById(R.id.add)).setImageResource(R.drawable.icon_chat_add_friends_disable);
        }
    }

    @Override
    protected String getTitle() {
        return "聊天";
    }

    @Override
    public ConversationContract.ConversationPresenter initPresenter() {
        return new ConversationPresenterImpl();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_community_chat;
    }
}
