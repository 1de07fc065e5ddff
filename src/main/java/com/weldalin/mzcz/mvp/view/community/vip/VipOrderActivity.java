/*
 * Paged list of VIP orders. onRefresh and onLoadMore both go through requestOrders to the
 * presenter, which answers through showVipOrders. The page field holds the last page merged into
 * the list, and each request asks for page + 1, so a refresh resets page to 0 and asks for page 1.
 * showVipOrders ends the refresh animation, shows the failed state only when the list is empty,
 * and otherwise lets RecyclerViewUtils.refreshList merge the data and return the new page. The
 * Gloading state wraps the refresh layout's parent, and its retry repeats requestOrders.
 */
package com.weldalin.mzcz.mvp.view.community.vip;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.bean.vo.VipOrderVo;
import com.weldalin.mzcz.data.binder.VipOrderBinder;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.ui.vip.VipOrderContract;
import com.weldalin.mzcz.ui.vip.VipOrderPresenterImpl;
import com.weldalin.mzcz.utils.RecyclerViewUtils;
import com.weldalin.mzcz.widget.MZRefresh;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.billy.android.loading.Gloading;

import java.util.List;

public class VipOrderActivity extends BaseActivity<VipOrderContract.VipOrderView, VipOrderContract.VipOrderPresenter, Object>
        implements VipOrderContract.VipOrderView, OnRefreshListener, OnLoadMoreListener {
    private MZRefresh refreshLayout;
    private RecyclerView recyclerView;
    private MultiTypeListAdapter<VipOrderVo> adapter;
    private Gloading.Holder loadingHelper;

    /**
     * Number of the last page loaded; 0 before the first load and after each refresh starts.
     */
    private int page = 0;

    private void requestOrders() {
        // Asks for the page after the last loaded one, so page 2 follows once page 1 has arrived.
        presenter.loadVipOrders(page + 1);
    }

    //************************************************** common method **************************************************

    public static void start(Context activity) {
        activity.startActivity(new Intent(activity, VipOrderActivity.class));
    }

    //*************************************************** life cycle ****************************************************

    @Override
    protected void initViews() {
        // *********************************** 刷新 ***********************************
        refreshLayout = findViewById(R.id.refreshLayout);
        // The activity handles both pull-to-refresh and load-more itself.
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);

        // *********************************** 状态布局 ***********************************
        loadingHelper = Gloading.getDefault().wrap((ViewGroup) refreshLayout.getParent())
                .withRetry(this::requestOrders);

        // ************************************ 列表 ************************************
        adapter = new MultiTypeListAdapter<>();
        adapter.register(VipOrderVo.class, new VipOrderBinder());

        recyclerView = findViewById(R.id.rv);
        // With no item animator, rows appear without change animations when a page is merged.
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected VipOrderContract.VipOrderPresenter initPresenter() {
        return new VipOrderPresenterImpl();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first load below runs onRefresh, which reads adapter and loadingHelper set in
        // initViews, so it must stay after the content view is set up.
        setContentView(R.layout.activity_vip_order, -1);

        // 首次进入
        onRefresh(refreshLayout);
    }

    // ************************************ 刷新 ************************************

    // region Refresh 刷新

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Requests page + 1 without resetting page.
        requestOrders();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Shows the full-screen loading state only on an empty list, so a pull on a filled list
        // keeps the rows visible.
        if (adapter.isItemsEmpty()) {
            loadingHelper.showLoading();
        }
        // Resetting page makes requestOrders ask for page 1.
        page = 0;

        requestOrders();
    }

    // endregion

    @Override
    public void showVipOrders(List<VipOrderVo> pageData, String message) {
        // Stops the refresh or load animation first, for both success and failure.
        refreshLayout.finishRefreshOrLoad();

        // When showError reports an error, page stays unchanged, so the next load-more or retry
        // asks for the same page again. A filled list stays as it is.
        if (showError(message)) {
            if (adapter.isItemsEmpty()) {
                loadingHelper.showLoadFailed();
            }
            return;
        }

        // The returned value replaces page, so the next requestOrders asks for the page after it.
        page = RecyclerViewUtils.refreshList(
                recyclerView,
                adapter,
                page,
                pageData,
                0,
                refreshLayout,
                loadingHelper,
                null
        );
    }

}
