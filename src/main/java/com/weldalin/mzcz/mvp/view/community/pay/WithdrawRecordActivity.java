/*
 * Paged list of withdrawal records with pull-to-refresh and load-more. pageIndex holds the page
 * being requested: onRefresh resets it to 1, and onLoadMore increments it before requesting.
 * getWithdrawRecord replaces the list for page 1 and appends for later pages. A Gloading holder
 * wrapped around the list area shows the loading, empty, failed and success states, and its retry
 * re-requests the current page.
 */
package com.weldalin.mzcz.mvp.view.community.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.bean.vo.withdraw.WithdrawRecordVo;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.mvp.view.community.pay.binder.WithdrawRecordBinder;
import com.weldalin.mzcz.presenter.withdraw.WithdrawRecordContract;
import com.weldalin.mzcz.presenter.withdraw.WithdrawRecordPresenterImpl;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.widget.MZRefresh;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import com.billy.android.loading.Gloading;

import java.util.ArrayList;
import java.util.List;

public class WithdrawRecordActivity extends BaseActivity<WithdrawRecordContract.WithdrawRecordView,
        WithdrawRecordContract.WithdrawRecordPresenter, Object>
        implements WithdrawRecordContract.WithdrawRecordView, OnRefreshLoadMoreListener {
    /**
     * One-based page number. It is rolled back after a failed load-more so the next attempt asks
     * for the same page.
     */
    private int pageIndex = 1;

    private MZRefresh refreshLayout;
    private MultiTypeListAdapter<WithdrawRecordVo> adapter;
    private Gloading.Holder loadingLayout;

    @Override
    protected WithdrawRecordPresenterImpl initPresenter() {
        return new WithdrawRecordPresenterImpl();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_record);
    }

    @Override
    protected void initViews() {
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(this);

        adapter = new MultiTypeListAdapter<>(new ArrayList<>());
        adapter.register(WithdrawRecordVo.class, new WithdrawRecordBinder());

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);

        // Wraps the refresh layout's parent so the status views cover the list area. Retry
        // requests the current pageIndex.
        loadingLayout = Gloading.getDefault()
                .wrap((ViewGroup) refreshLayout.getParent())
                .withRetry(() -> requestRecords());
        loadingLayout.showLoading();

        requestRecords();
    }


    @Override
    public void getWithdrawRecord(List<WithdrawRecordVo> records, String error) {
        // Both finish calls are made on every response because it may answer either a refresh or a
        // load-more.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        if (showError(error)) {
            // If page 3 fails, pageIndex drops back to 2, so the next load-more asks for page 3
            // again.
            if (pageIndex > 1) {
                pageIndex--;
            }
            // The failed state appears only when nothing is listed; otherwise earlier pages stay
            // visible.
            if (adapter.isEmpty()) {
                loadingLayout.showLoadFailed();
            }
            return;
        }

        if (CollectionUtils.isCollectionEmpty(records)) {
            if (pageIndex == 1) {// 第一次请求为空
                // An empty first page also clears items left from before the refresh, then shows
                // the empty state.
                adapter.clearItems();
                adapter.notifyDataSetChangedSafely();
                loadingLayout.showEmpty();
            }
            refreshLayout.setNoMoreData(true);// 不管第一页还是非第一页，服务端表示没更多直接显示没更多
        } else {
            if (pageIndex == 1) {
                // Page 1 replaces whatever was listed before.
                adapter.clearItems();
                adapter.notifyDataSetChangedSafely();
                loadingLayout.showLoadSuccess();
            }
            // The start index is taken before adding so the append range is right: 20 items plus
            // 10 new gives start 20 and count 10.
            int start = adapter.getItemSize();
            adapter.addAllItems(records);
            adapter.notifyAppendedSafely(start, records.size());
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        pageIndex = 1;
        requestRecords();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        pageIndex++;
        requestRecords();
    }

    private void requestRecords() {
        presenter.loadWithdrawRecord(pageIndex);
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, WithdrawRecordActivity.class));
    }
}
