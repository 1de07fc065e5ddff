/*
 * Lists group chats that can be sent an invitation, in a single non-paged list reloaded by
 * pull-to-refresh, with load-more turned off. Replies from GroupInvitePresenterImpl arrive in
 * getGroupChat, which replaces every row and updates the count header. A tap on a row's action
 * button stores clickedPosition and asks the presenter to send an invite for that group.
 * showSendResult later uses the stored position to refresh only that row, so clickedPosition is
 * the only link between a tap and its result.
 */
package com.weldalin.mzcz.mvp.view.write.spelling.invitation;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.billy.android.loading.Gloading;
import com.sellarel.fdroid.mvp.FDPresenter.NoNetworkListener;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseBannerFragment;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.spelling.invite.GroupInviteContract;
import com.weldalin.mzcz.spelling.invite.GroupInvitePresenterImpl;
import com.weldalin.mzcz.data.bean.vo.group.GroupInviteVo;
import com.weldalin.mzcz.listener2.SimpleItemClickListener;
import com.weldalin.mzcz.mvp.view.write.spelling.binder.GroupInviteBinder;
import com.weldalin.mzcz.util.collection.NetworkToasts;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.FixLinearLayoutManager;
import com.weldalin.mzcz.widget.MZRefresh;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class GroupChatInviteFragment
        extends BaseBannerFragment<GroupInviteContract.GroupInviteView, GroupInviteContract.GroupInvitePresenter, Object>
        implements GroupInviteContract.GroupInviteView,
        NoNetworkListener,
        SimpleItemClickListener,
        OnRefreshListener
{
    private TextView groupChatCountText;
    private MZRefresh refreshLayout;
    private Gloading.Holder statusLayout;
    private MultiTypeListAdapter<GroupInviteVo> groupInvites;

    /**
     * Row index of the last invite sent. It is read back in showSendResult because that reply
     * carries only an error.
     */
    private int clickedPosition;

    public static GroupChatInviteFragment newInstance() {
        return new GroupChatInviteFragment();
    }

    @Override
    protected void initView(View view, @Nullable Bundle savedInstanceState) {
        groupChatCountText = view.findViewById(R.id.groupCHatCnt);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        RecyclerView rv = view.findViewById(R.id.rv);
        rv.setLayoutManager(new FixLinearLayoutManager(getContext()));

        refreshLayout.setOnRefreshListener(this);
        // The group list arrives whole, so there is no paging.
        refreshLayout.setEnableLoadMore(false);
        groupInvites = new MultiTypeListAdapter<>(new ArrayList<>());
        // The status overlay wraps the refresh layout's parent so its states cover the list area.
        statusLayout = Gloading.getDefault().wrap((ViewGroup) refreshLayout.getParent());
        statusLayout.showLoading();
        groupInvites.register(GroupInviteVo.class, new GroupInviteBinder(this));
        rv.setAdapter(groupInvites);

        //开始加载
        loadGroupChats();
    }

    @Override
    public GroupInviteContract.GroupInvitePresenter initPresenter() {
        return new GroupInvitePresenterImpl();
    }

    @Override
    public void showSendResult(String error) {
        if (showError(error)) {
            return;
        }
        // A String payload like this is what GroupInviteBinder's three-argument bind treats as a
        // sent invite: that row's button turns to 已发送 and is disabled.
        groupInvites.changeItem(clickedPosition, "actionStatus");
    }

    @Override
    public void getGroupChat(List<GroupInviteVo> list, String error) {
        // The refresh spinner is stopped first so it ends on both success and error.
        refreshLayout.finishRefresh();
        if (showError(error)) {
            //加载失败，且当前界面无数据显示加载失败状态
            if (groupInvites.isEmpty()) {
                statusLayout.showEmpty();
            }
        } else {
            // Each successful reply replaces every row, and the header count comes from the list
            // size: 5 groups give a total of 5.
            groupInvites.clear();
            if (list.isEmpty()) {
                showTotal(0);
                statusLayout.showEmpty();
            } else {
                showTotal(list.size());
                statusLayout.showLoadSuccess();
                groupInvites.putItems(list);
            }
            // This runs in both branches so an emptied list is redrawn too.
            groupInvites.refreshAll();
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Rapid repeat taps are dropped before any position is recorded.
        if (ViewUtils2.isFastClick(view)) {
            return;
        }
        // Only the action button sends and records the position. Taps on other views are ignored.
        if (view.getId() == R.id.action) {
            clickedPosition = position;
            // groupId comes from the row at the adapter position supplied by the binder.
            presenter.sendInvite(groupInvites.getItem(position).groupId);
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        loadGroupChats();
    }

    private void loadGroupChats() {
        presenter.loadGroupChats();
    }

    @Override
    public void showTotal(int total) {
        // total fills the placeholder in the spelling_group_invite string resource.
        groupChatCountText.setText(getString(R.string.spelling_group_invite, total));
    }

    @Override
    public void withoutNetwork(Object o) {
        // Unlike the other invite fragments, this does not call getGroupChat. It finishes the refresh
        // and keeps the rows already shown; the status view changes only when nothing is displayed.
        refreshLayout.finishRefresh();
        if (groupInvites.isEmpty()) {
            statusLayout.showEmpty();
        }
        NetworkToasts.showNetworkUnavailable(getActivity());
    }

    @Override
    protected String getTitle() {
        return "邀请群聊";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_invite_group_chat;
    }
}
