/*
 * Shows the paged list of shielded friends and opens a user's homepage when a row is tapped.
 * initViews binds the list and refresh layout, wraps them in a status layout, then starts a
 * refresh. onRefresh and onLoadMore set the shared page counter and ask the presenter for that
 * page, and getFriendShieldList merges the reply into the adapter. The page field links these
 * steps: the callback reads it to decide whether to replace or append rows and which status view
 * to show.
 */
package com.weldalin.mzcz.mvp.view.common.setup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.billy.android.loading.Gloading;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.bean.dto.friend.FriendShieldDto;
import com.weldalin.mzcz.listener2.SimpleItemClickListener;
import com.weldalin.mzcz.mvp.view.common.setup.shield.FriendShieldAdapter;
import com.weldalin.mzcz.mvp.view.community.homepage.HomepageActivity;
import com.weldalin.mzcz.presenter.social.FriendShieldContract;
import com.weldalin.mzcz.presenter.social.FriendShieldPresenterImpl;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.widget.MZRefresh;
import com.weldalin.mzcz.widget.decoration.DividerDecoration;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;
import com.weldalin.mzcz.mvp.model.api.NetworkUtils;

/**
 * Describe: 屏蔽好友
 */
public class FriendsShieldListActivity extends BaseActivity<FriendShieldContract.FriendShieldView, FriendShieldContract.FriendShieldPresenter, Object>
        implements SimpleItemClickListener, FriendShieldContract.FriendShieldView, OnRefreshLoadMoreListener {

    private MZRefresh refreshLayout;
    private Gloading.Holder statusLayout;

    private MultiTypeListAdapter<FriendShieldDto> adapter;

    /**
     * One-based number of the last page requested: refresh resets it, load-more bumps it, and it
     * steps back when a later page fails.
     */
    private int page = 1;

    public static void start(Context context) {
        context.startActivity(new Intent(context, FriendsShieldListActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_shield_list);
    }

    @Override
    protected void initViews() {
        // initEmptyView reads refreshLayout's parent, so calling it before bindViews would
        // dereference a null field.
        bindViews();
        initEmptyView();
        // Starts the first load through the refresh layout, whose listener bindViews set to this
        // activity.
        refreshLayout.startRefresh();
    }

    private void initEmptyView() {
        // 1: 加载中, 2: 隐藏, 3: 出错, 4: 无数据
        statusLayout = Gloading.from((helper, view, state) -> {
            LayoutInflater inflater = LayoutInflater.from(helper.getContext());
            View loadingView;
            TextView text;
            String tt;
            View.OnClickListener onClick = null;
            boolean show = true;
            loadingView = inflater.inflate(R.layout.loading_empty_friend_shield, null, false);
            text = loadingView.findViewById(R.id.textEmptyTxt);
            TextView hint = loadingView.findViewById(R.id.textEmptyHint);
            hint.setVisibility(View.GONE);
            switch (state) {
                case 1: {
                    tt = "";
                    break;
                }
                case 2: {
                    tt = null;
                    // Returning the view gone lets the list beneath show through.
                    show = false;
                    break;
                }
                case 3: {
                    tt = NetworkUtils.isNetworkAvailable(mContext) ? "抱歉，遇到错误了！" : mContext.getString(R.string.network_unavailable);
                    // The error text retries, as a pull to refresh does.
                    onClick = (v) -> refreshLayout.startRefresh();
                    break;
                }
                case 4:
                    tt = "";
                    hint.setVisibility(View.VISIBLE);
                    hint.setText("你将无法在圈儿内刷新到被屏蔽用户的动态");
                    break;
                default:
                    tt = null;
                    break;
            }
            // Only the error state gets a listener; every other state passes null, which drops any
            // earlier retry click.
            text.setOnClickListener(onClick);
            text.setText(tt);
            loadingView.setVisibility(show ? View.VISIBLE : View.GONE);
            return loadingView;
        }).wrap((ViewGroup) refreshLayout.getParent());
        // The empty state stays up until loadData switches to loading for the first page.
        statusLayout.showEmpty();
    }

    private void bindViews() {
        refreshLayout = findViewById(R.id.refreshLayout);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        adapter = new MultiTypeListAdapter<>(new ArrayList<>());
        adapter.register(FriendShieldDto.class, new FriendShieldAdapter(this));
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        DividerDecoration dividerDecoration = new DividerDecoration(mContext, R.drawable.divider_line);
        dividerDecoration.setLeadingEdge(true);
        recyclerView.addItemDecoration(dividerDecoration);
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshLoadMoreListener(this);
    }

    @Override
    protected FriendShieldPresenterImpl initPresenter() {
        return new FriendShieldPresenterImpl();
    }

    @Override
    public void onItemClick(View view, int position) {
        // Returns early when ViewUtils2.isFastClick flags the view, so that tap opens no homepage.
        if (ViewUtils2.isFastClick(view)) return;
        if (view.getId() == R.id.linearItem) {
            HomepageActivity.start(mContext, adapter.getItemAt(position).userUuid);
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        page = 1;
        loadData();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Incremented before the request so the callback knows which page the reply belongs to;
        // getFriendShieldList undoes it on failure.
        page++;
        loadData();
    }


    private void loadData() {
        // The full-screen loading view is used only for a first page over an empty list; a refresh
        // over existing rows keeps them visible.
        if (page == 1 && adapter.isItemsEmpty()) {
            statusLayout.showLoading();
        }
        presenter.loadShieldList(page);
    }

    @Override
    public void getFriendShieldList(List<FriendShieldDto> shields, String error) {
        // Ends the refresh or load-more indicator first, so it stops on success, empty result and
        // error alike.
        refreshLayout.finishRefreshOrLoad();
        if (!showError(error)) {
            if (page == 1) {
                // A first-page reply replaces the rows instead of appending to them.
                adapter.clearItems();
                adapter.notifyDataSetChangedSafely();
            }
            if (CollectionUtils.isCollectionEmpty(shields)) {
                if (page == 1) {
                    statusLayout.showEmpty();
                }
                // Any empty page marks the end of data. For example, page 3 returning nothing
                // keeps the rows already shown and stops further load-more.
                refreshLayout.setNoMoreData(true);
            } else {
                if (page == 1) {
                    statusLayout.showLoadSuccess();
                }
                int size = adapter.getItemsSize();
                adapter.addAllItems(shields);
                // Notifies only the appended range: with 20 rows and 15 new ones, this is
                // notifyAppendedSafely(20, 15).
                adapter.notifyAppendedSafely(size, shields.size());
            }
        } else if (adapter.isItemsEmpty()) {
            // With nothing to show, the error view and its retry text replace the list.
            statusLayout.showLoadFailed();
        } else {
            // The rows stay and the failed page is given back: if page 3 fails, page drops to 2
            // and the next load-more asks for 3 again.
            page--;
        }
    }
}
