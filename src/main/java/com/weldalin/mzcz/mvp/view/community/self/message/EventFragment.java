/*
 * Shows a paged list of EventVo items with pull-to-refresh and load-more, under the title 消息通知.
 * The list's refresh and load-more callbacks call loadData, which asks the EventContract.Presenter
 * for page + 1. The presenter answers through showEvents, which replaces or appends the items and
 * advances page only when a page brought items. withoutNetwork handles the offline case by showing
 * a toast and then ending the loading state. The page field is the state these share: it counts
 * the pages already shown, and every refresh resets it to 0.
 */
package com.weldalin.mzcz.mvp.view.community.self.message;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseBannerFragment;
import com.weldalin.mzcz.util.collection.NetworkToasts;
import com.weldalin.mzcz.data.bean.vo.EventVo;
import com.weldalin.mzcz.data.binder.EventBinder;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.presenter.home.message.EventContract;
import com.weldalin.mzcz.presenter.home.message.EventPresenter;
import com.weldalin.mzcz.widget.FixLinearLayoutManager;
import com.weldalin.mzcz.widget.MZRefreshView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EventFragment extends BaseBannerFragment<EventContract.View2, EventContract.Presenter, Object>
        implements EventContract.View2, OnRefreshListener, OnLoadMoreListener, com.sellarel.fdroid.mvp.FDPresenter.NoNetworkListener {

    private MultiTypeListAdapter<EventVo> adapter;
    private LRecyclerView recyclerView;
    private View emptyView;
    /**
     * Counts the pages already shown. A value of 0 means the list is empty or being refreshed. The
     * next request is always page + 1, so pages sent to the presenter start at 1.
     */
    private int page = 0;

    /**
     * Asks for the page after the last one shown, so page 0 asks for 1 and page 3 asks for 4. This
     * method leaves page unchanged; showEvents advances it.
     */
    private void loadData() {
        presenter.loadPage(page + 1);
    }

    public static EventFragment newInstance() {
        Bundle args = new Bundle();
        EventFragment fragment = new EventFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(View view, @Nullable Bundle savedInstanceState) {
        // The inner adapter holds the items and is the one showEvents notifies. The LRecyclerView
        // only sees it through the LRecyclerViewAdapter wrapper.
        adapter = new MultiTypeListAdapter<>(new ArrayList<>());
        adapter.register(EventVo.class, new EventBinder());
        emptyView = view.findViewById(R.id.empty);
        recyclerView = view.findViewById(R.id.rv);
        recyclerView.setLayoutManager(new FixLinearLayoutManager(getContext()));
        recyclerView.setRefreshHeader(new MZRefreshView(getContext()));
        recyclerView.setOnRefreshListener(this);
        recyclerView.setOnLoadMoreListener(this);
        recyclerView.setAdapter(new LRecyclerViewAdapter(adapter));
    }

    @Override
    public void onVisibilityChanged(boolean isReload) {
        // Only a reload request refreshes the list.
        if (isReload) {
            recyclerView.refresh();
        }
    }

    @Override
    public void onLoadMore() {
        loadData();
    }

    @Override
    public void onRefresh() {
        // Resetting page before the request makes showEvents treat the reply as a first page and
        // clear the old items.
        page = 0;
        loadData();
    }

    @Override
    public void showEvents(List<EventVo> eventVos, String error) {
        // An error skips every change to the list but still reaches refreshComplete below, so the
        // loading state always ends.
        if (!showError(error)) {
            if (page == 0) {
                adapter.clearItems();
            }
            if (eventVos.isEmpty()) {
                if (page == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                }
                // An empty page ends paging and leaves page unchanged. For example, after two full
                // pages page stays 2.
                recyclerView.setNoMore(true);
            } else {
                if (page == 0) {
                    emptyView.setVisibility(View.GONE);
                    adapter.addAllItems(eventVos);
                    adapter.notifyDataSetChanged();
                } else {
                    // Appends after the current last item so that only the new range is redrawn.
                    // With 20 items shown and 10 new ones, positions 20 to 29 are inserted.
                    int position = adapter.getSize();
                    adapter.addAllItems(eventVos);
                    adapter.notifyItemRangeInserted(position, eventVos.size());
                }
                page++;
            }
        }
        // Runs for errors, empty pages and new data alike, so a refresh or load-more never stays
        // open.
        recyclerView.refreshComplete(20);
    }

    @Override
    public void withoutNetwork(Object error) {
        NetworkToasts.showNetworkUnavailable(getActivity());
        // A first page goes through showEvents with an empty list and no error and shows the
        // empty view. A later page only stops loading, so paging goes on once online again.
        if (page == 0) {
            showEvents(Collections.emptyList(), null);
        } else {
            recyclerView.refreshComplete(20);
        }
    }

    @Override
    public EventContract.Presenter initPresenter() {
        return new EventPresenter();
    }

    @Override
    protected String getTitle() {
        return "消息通知";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_event;
    }

}
