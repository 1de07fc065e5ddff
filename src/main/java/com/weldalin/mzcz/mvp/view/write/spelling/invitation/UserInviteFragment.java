/*
 * Shows a single, non-paged batch of users who can be invited, loaded through
 * StrangerInvitePresenter and replaced on each pull-to-refresh. initView starts the first load by
 * calling onRefresh directly. Replies arrive in showUsers, which replaces all rows and sets the
 * count to the batch size. Invite taps from InviteBinder go to the presenter. A successful invite
 * sets the row's status to 3 and updates that row with an "invite" payload.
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
import com.weldalin.mzcz.spelling.invite.StrangerContract;
import com.weldalin.mzcz.spelling.invite.StrangerInvitePresenter;
import com.weldalin.mzcz.data.bean.vo.UserInvite;
import com.weldalin.mzcz.data.binder.InviteBinder;
import com.weldalin.mzcz.util.collection.NetworkToasts;
import com.weldalin.mzcz.util.collection.SnackbarUtils;
import com.weldalin.mzcz.utils.StringUtils2;
import com.weldalin.mzcz.widget.FixLinearLayoutManager;
import com.weldalin.mzcz.widget.MZRefresh;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UserInviteFragment extends
        BaseBannerFragment<StrangerContract.StrangerView, StrangerContract.StrangerPresenter, Object>
        implements
        StrangerContract.StrangerView,
        NoNetworkListener,
        InviteBinder.SpellingInviteListener,
        OnRefreshListener {

    private TextView userCountText;
    private MZRefresh refreshLayout;
    private Gloading.Holder statusLayout;

    private MultiTypeListAdapter<UserInvite> userInvites;

    public static UserInviteFragment newInstance() {
        return new UserInviteFragment();
    }

    @Override
    protected void initView(View view, @Nullable Bundle savedInstanceState) {
        userCountText = view.findViewById(R.id.userCnt);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        statusLayout = Gloading.getDefault().wrap((ViewGroup) refreshLayout.getParent());
        statusLayout.showLoading();
        RecyclerView rv = view.findViewById(R.id.rv);
        rv.setLayoutManager(new FixLinearLayoutManager(getContext()));
        userInvites = new MultiTypeListAdapter<>(new ArrayList<>());
        // The binder gets its row layout as a constructor argument and calls back into this
        // fragment for invite taps.
        userInvites.register(UserInvite.class, new InviteBinder(R.layout.binder_invite_gale, this));
        rv.setAdapter(userInvites);

        // Reusing onRefresh makes the first load send the same request as every later refresh.
        onRefresh(refreshLayout);
    }

    @Override
    public StrangerContract.StrangerPresenter initPresenter() {
        return new StrangerInvitePresenter();
    }

    @Override
    public void showUsers(List<UserInvite> list, String error) {
        refreshLayout.finishRefresh();
        // On error nothing is cleared, so the existing rows, status view and count text stay as
        // they are.
        if (!showError(error)) {
            userInvites.clear();
            if (list.isEmpty()) {
                statusLayout.showEmpty();
            } else {
                statusLayout.showLoadSuccess();
                userInvites.addItems(list);
                // The count is the size of this batch, not a separate total. An empty reply leaves
                // the previous count text in place.
                showTotal(list.size());
            }
            userInvites.refreshAll();
        }
    }

    @Override
    public void invite(UserInvite item, String error) {
        // Unlike showUsers, errors here go straight to a snackbar instead of through showError,
        // and the list is left untouched.
        if (error != null) {
            SnackbarUtils.showError(getActivity(), error);
            return;
        }
        // indexOf relies on UserInvite equality. If the item has gone from the list, nothing is
        // updated.
        int position = userInvites.getItems().indexOf(item);
        if (position > -1) {
            item.status = 3;
            userInvites.updateItem(position, "invite");
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // The arguments are fixed at 2, 1 and 50, so every refresh sends the identical request.
        presenter.loadPage(2, 1, 50);
    }

    @Override
    public void onSpellingInvite(UserInvite item) {
        presenter.inviteUser(item);
    }

    @Override
    public void showTotal(int total) {
        userCountText.setText(StringUtils2.formatChineseInt("随机在线用户·%d", total));
    }

    @Override
    public void withoutNetwork(Object o) {
        NetworkToasts.showNetworkUnavailable(getActivity());
        // An empty list with no error clears the rows and shows the empty state, so no old users
        // stay on screen while offline.
        showUsers(Collections.emptyList(), null);
    }

    @Override
    protected String getTitle() {
        return "邀请陌生用户";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_invite_gale;
    }
}
