/*
 * Shows a paged, pull-to-refresh list of guild members who can be invited, driven by
 * StrangerInvitePresenter. initView sets up the list with InviteGuildBinder and requests the first
 * page. The presenter replies through showUsers, showTotal and invite. The page field counts pages
 * already loaded: requests send page + 1, refresh resets page to 0, and showUsers increments it
 * only when a non-empty page arrives. Invite taps from the binder go to the presenter. A
 * successful reply sets the row's status to 3 and updates that row with an "invite" payload.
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
import com.weldalin.mzcz.data.binder.InviteGuildBinder;
import com.weldalin.mzcz.util.collection.NetworkToasts;
import com.weldalin.mzcz.widget.FixLinearLayoutManager;
import com.weldalin.mzcz.widget.MZRefresh;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class CompanyMemberInviteFragment
        extends BaseBannerFragment<StrangerContract.StrangerView, StrangerContract.StrangerPresenter, Object>
        implements
        StrangerContract.StrangerView,
        NoNetworkListener,
        InviteBinder.SpellingInviteListener,
        OnRefreshLoadMoreListener
{
    private TextView titleText;
    private MZRefresh refreshLayout;
    private Gloading.Holder statusLayout;
    private MultiTypeListAdapter<UserInvite> memberInvites;

    /**
     * Number of pages loaded so far. At 0, the next reply replaces the whole list.
     */
    private int page;

    public static CompanyMemberInviteFragment newInstance() {
        return new CompanyMemberInviteFragment();
    }

    @Override
    protected void initView(View view, @Nullable Bundle savedInstanceState) {
        titleText = view.findViewById(R.id.title);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        // The status overlay wraps the refresh layout's parent, so the loading, empty and success
        // states cover the list area.
        statusLayout = Gloading.getDefault().wrap((ViewGroup) refreshLayout.getParent());
        statusLayout.showLoading();
        RecyclerView rv = view.findViewById(R.id.rv);
        rv.setLayoutManager(new FixLinearLayoutManager(getContext()));
        memberInvites = new MultiTypeListAdapter<>(new ArrayList<>());
        memberInvites.register(UserInvite.class, new InviteGuildBinder(this));
        rv.setAdapter(memberInvites);

        // page is still 0 here, so this first request asks for page 1.
        loadMembers();
    }

    @Override
    public StrangerContract.StrangerPresenter initPresenter() {
        return new StrangerInvitePresenter();
    }


    @Override
    public void showUsers(List<UserInvite> items, String error) {
        // The spinner is stopped first so it ends on both success and error.
        refreshLayout.finishRefreshOrLoad();
        if (showError(error)) {
            // On error the rows already shown are kept, and the empty state appears only when
            // there is nothing to keep.
            if (memberInvites.isEmpty()) {
                statusLayout.showEmpty();
            }
        } else {
            // A reply while page is 0 replaces the list, so a pull-to-refresh drops the old rows
            // before adding new ones.
            if (page == 0) memberInvites.clear();
            if (items.isEmpty()) {
                if (page == 0) {
                    statusLayout.showEmpty();
                    memberInvites.refreshAll();
                } else {
                    //没有更多了
                    refreshLayout.setNoMoreData(true);
                }
            } else {
                if (page == 0) {
                    statusLayout.showLoadSuccess();
                    memberInvites.addItems(items);
                    memberInvites.refreshAll();
                } else {
                    // Example: with 20 rows shown and 20 more arriving, preCnt is 20 and rows 20
                    // to 39 are announced as inserted, so nothing is redrawn in full.
                    int preCnt = memberInvites.getItemCount();
                    memberInvites.addItems(items);
                    memberInvites.notifyRangeInserted(preCnt, items.size());
                }
                // page grows only when rows arrive, so an empty or failed reply leaves the next
                // request on the same page number.
                page++;
            }
        }
    }

    @Override
    public void invite(UserInvite item, String error) {
        if (showError(error)) {
            return;
        }
        // indexOf relies on UserInvite equality. If the item is no longer in the list, nothing
        // changes.
        int position = memberInvites.getItems().indexOf(item);
        if (position > -1) {
            // The status is set on the shared item before the partial update, so the row redraws
            // with it.
            item.status = 3;
            memberInvites.updateItem(position, "invite");
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        loadMembers();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        page = 0;
        loadMembers();
    }

    @Override
    public void onSpellingInvite(UserInvite item) {
        presenter.inviteUser(item);
    }

    private void loadMembers() {
        // The page sent is one more than the pages loaded. Page 0 requests page 1, and after two
        // loaded pages it requests page 3.
        presenter.loadPage(4, page + 1, 20);
    }

    @Override
    public void showTotal(int total) {
        // Locale.CHINA fixes how total is formatted, whatever the device locale.
        titleText.setText(String.format(Locale.CHINA, "公会成员 · %d", total));
    }

    @Override
    public void withoutNetwork(Object o) {
        NetworkToasts.showNetworkUnavailable(getActivity());
        // With page 0 this shows the empty state. A later page only stops loading, so paging
        // goes on once online again.
        if (page == 0) {
            showUsers(Collections.emptyList(), null);
        } else {
            refreshLayout.finishRefreshOrLoad();
        }
    }

    @Override
    protected String getTitle() {
        return "邀请公会成员";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_invite_follow;
    }
}
