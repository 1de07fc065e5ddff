/*
 * Shows the users the player follows as a paged list, each of which can be invited to the current
 * spelling room. initView sets up the list and asks for the first page. The presenter answers
 * through showUsers, invite and showTotal. The page field counts pages already shown: a refresh
 * resets it to 0 so the next answer replaces the list, and each non-empty answer moves it forward.
 * withoutNetwork closes a pending load without touching page, so the same page is asked for again
 * later.
 */
package com.weldalin.mzcz.mvp.view.write.spelling.invitation;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.sellarel.fdroid.mvp.FDPresenter;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseBannerFragment;
import com.weldalin.mzcz.data.bean.vo.UserInvite;
import com.weldalin.mzcz.data.binder.InviteBinder;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.util.collection.NetworkToasts;
import com.weldalin.mzcz.util.collection.SnackbarUtils;
import com.weldalin.mzcz.spelling.invite.FriendContract;
import com.weldalin.mzcz.spelling.invite.FriendInvitePresenter;
import com.weldalin.mzcz.widget.FixLinearLayoutManager;
import com.weldalin.mzcz.widget.MZRefresh;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import com.billy.android.loading.Gloading;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 邀请关注的用户
 */
public class InviteFollowFragment extends BaseBannerFragment<FriendContract.FriendView, FriendContract.FriendPresenter, Object> implements FriendContract.FriendView, FDPresenter.NoNetworkListener, InviteBinder.SpellingInviteListener, OnRefreshLoadMoreListener {
    
    private TextView totalView;
    private MZRefresh refreshLayout;
    private Gloading.Holder statusLayout;
    private MultiTypeListAdapter<UserInvite> adapter;
    
    /**
     * Number of pages already shown; 0 means the next answer replaces the list instead of
     * appending.
     */
    private int page;

    /**
     * 请求列表
     */
    private void requestPage() {
        // Asks for the page after the last one shown, 20 users at a time; with page at 0 it asks
        // for page 1.
        presenter.loadPage(1, page + 1, 20);
    }

    /**
     * 关注页中点击邀请项
     * @param invite 当前项
     */
    @Override
    public void onSpellingInvite(UserInvite invite) {
        // 仅仅进行邀请操作
        presenter.inviteUser(invite);
    }

    @Override
    public void invite(UserInvite invite, String errorMessage) {
        // On failure only a snackbar is shown, and the item keeps its status.
        if (errorMessage != null) {
            SnackbarUtils.showError(getActivity(), errorMessage);
            return;
        }
        // Only an item still in the list is marked with status 3 and redrawn with the "invite"
        // payload; otherwise nothing changes.
        int i = adapter.getItems().indexOf(invite);
        if (i > -1) {
            invite.status = 3;
            adapter.updateItem(i, "invite");
        }
    }

    @Override
    public void showTotal(int total) {
        totalView.setText(getString(R.string.spelling_user_invite, total));
    }

    @Override
    public void showUsers(List<UserInvite> list, String error) {
        refreshLayout.finishRefreshOrLoad();
        // An error keeps any users already shown and shows the empty state only when there are
        // none.
        if (showError(error)) {
            if (adapter.isEmpty()) {
                statusLayout.showEmpty();
            }
            return;
        }
        // The first page replaces whatever the list held before.
        if (page == 0) {
            adapter.clear();
        }
        // An empty first page shows the empty state, while an empty later page marks the end of
        // paging.
        if (list.isEmpty()) {
            if (page == 0) {
                statusLayout.showEmpty();
                adapter.refresh();
            } else {
                refreshLayout.setNoMoreData(true);
            }
        } else {
            if (page == 0) {
                statusLayout.showLoadSuccess();
                adapter.addAll(list);
                adapter.refresh();
            } else {
                // Appending notifies only the new range; with 20 shown and 20 arriving this is
                // notifyInserted(20, 20).
                int positionStart = adapter.size();
                adapter.addAll(list);
                adapter.notifyInserted(positionStart, list.size());
            }
            // page moves forward only when users arrived, so an error or empty answer leaves the
            // next request on the same page.
            page += 1;
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        requestPage();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Resetting to 0 makes showUsers clear the list when the fresh first page arrives.
        page = 0;
        requestPage();
    }

    @Override
    public void withoutNetwork(Object tag) {
        NetworkToasts.showNetworkUnavailable(getActivity());
        // An empty list with no error shows the empty state on page 0. A later page only stops
        // loading, so paging goes on once online again.
        if (page == 0) {
            showUsers(Collections.emptyList(), null);
        } else {
            refreshLayout.finishRefreshOrLoad();
        }
    }

    @Override
    public FriendContract.FriendPresenter initPresenter() {
        return new FriendInvitePresenter();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_invite_follow;
    }

    @Override
    protected void initView(View view, @Nullable Bundle savedInstanceState) {
        totalView = view.findViewById(R.id.title);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        // The status layout wraps the refresh layout's parent and shows loading until the first
        // answer.
        statusLayout = Gloading.getDefault().wrap((ViewGroup) refreshLayout.getParent());
        statusLayout.showLoading();

        RecyclerView rv = view.findViewById(R.id.rv);
        rv.setLayoutManager(new FixLinearLayoutManager(getContext()));
        adapter = new MultiTypeListAdapter<>(new ArrayList<>());
        adapter.register(UserInvite.class, new InviteBinder(R.layout.binder_invite_follow, this));
        rv.setAdapter(adapter);

        requestPage();
    }

    /**
     * 已关注用户列表页, 用于显示关注用户信息
     */
    public static InviteFollowFragment newInstance() {
        return new InviteFollowFragment();
    }

    @Override
    protected String getTitle() {
        return "邀请我的好友";
    }
}
