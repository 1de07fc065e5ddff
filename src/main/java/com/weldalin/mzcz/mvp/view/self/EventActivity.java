/*
 * Shows a paged list of special events under a header, with pull-to-refresh and load-more. The
 * page field counts pages loaded so far: refresh resets it to 0, and each request asks the
 * presenter for page + 1, since the server's pages start at 1. showEvents handles both refresh and
 * load-more responses, replacing or appending items by testing whether page is still 0. A response
 * with no items marks the list as having no more data.
 */
package com.weldalin.mzcz.mvp.view.self;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.jdsjlzx.b.e_2;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.mvp.model.api.NetworkUtils;
import com.weldalin.mzcz.utils.ToastUtils;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.adapter.MultiTypeAdapter;
import com.weldalin.mzcz.data.bean.vo.EventVo;
import com.weldalin.mzcz.data.binder.EventBinder;
import com.weldalin.mzcz.mvp.contract.self.EventContract;
import com.weldalin.mzcz.mvp.contract.self.EventPresenter;
import com.weldalin.mzcz.widget.MZRefreshView;

import java.util.ArrayList;
import java.util.List;

public class EventActivity extends BaseActivity implements com.sellarel.fdroid.mvp.FDPresenter.NoNetworkListener, e_2, com.github.jdsjlzx.b.g, EventContract.View2 {
    private LRecyclerView listView;

    private MultiTypeAdapter<EventVo> eventAdapter;
    /**
     * Advanced only when a response brings items, so a failed or empty load does not skip a page.
     */
    private int page = 0;

    @Override
    protected com.sellarel.fdroid.mvp.FDPresenter initPresenter() {
        return newPresenter();
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, EventActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event);
    }

    @Override
    protected void initViews() {
        eventAdapter = new MultiTypeAdapter<>(new ArrayList<>());
        eventAdapter.register(EventVo.class, new EventBinder());

        listView = (LRecyclerView) findViewById(R.id.rv);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setRefreshHeader(new MZRefreshView(this, true));
        listView.setOnRefreshListener(this);
        listView.setOnLoadMoreListener(this);
        // The event adapter is wrapped so a header row can be added above the list.
        listView.setAdapter(wrapWithHeader(new com.github.jdsjlzx.recyclerview.c_2(eventAdapter)));
        listView.b();
    }

    private RecyclerView.Adapter wrapWithHeader(com.github.jdsjlzx.recyclerview.c_2 adapter) {
        adapter.a(getLayoutInflater().inflate(R.layout.activity_event_header, listView, false));
        return adapter;
    }

    protected EventContract.Presenter newPresenter() {
        return new EventPresenter();
    }

    @Override
    public void showEvents(List<EventVo> eventVoList, String error) {
        listView.a(10);
        // On error page is unchanged, so the next refresh or load-more asks for the same page
        // again.
        if (error != null) {
            ToastUtils.showError(this, error);
            return;
        }

        // page 0 means this response answers a refresh, so the old items are dropped first.
        if (page == 0) {
            eventAdapter.clear();
        }

        if (eventVoList.isEmpty()) {
            // An empty refresh still has to redraw, otherwise the cleared items would stay
            // visible.
            if (page == 0) {
                eventAdapter.notifyDataSetChanged();
            }
            listView.setNoMore(true);
        } else {
            if (page == 0) {
                eventAdapter.addAll(eventVoList);
                eventAdapter.notifyDataSetChanged();
            } else {
                // Insertion starts at the count before appending; for example, 20 items plus 10
                // new gives notifyItemRangeInserted(20, 10).
                int start = eventAdapter.getItemCount();
                eventAdapter.addAll(eventVoList);
                eventAdapter.notifyItemRangeInserted(start, eventVoList.size());
            }
            page++;
        }
    }

    @Override
    public void onRefresh() {
        // Resetting here both requests page 1 and makes the response clear the old list.
        page = 0;
        requestEvents();
    }

    @Override
    public void onLoadMore() {
        requestEvents();
    }

    private void requestEvents() {
        ((EventContract.Presenter) presenter).loadEvents(page + 1/* 从1开始 */);
    }

    @Override
    public void withoutNetwork(Object viewContext) {
        // The list's loading state is ended here as well, so a missing network does not leave it
        // stuck loading.
        listView.a(10);
        NetworkUtils.showNetworkError(this);
    }

    @Override
    protected String getPageTitle() {
        return "专题活动";
    }
}
