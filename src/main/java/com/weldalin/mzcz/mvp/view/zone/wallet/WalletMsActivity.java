/*
 * Shows a wallet screen with a header of balance and today's figures above a paged transaction
 * list that can be filtered to all, expense or income entries. After the login check, onCreate
 * sets the layout, asks the presenter for the header and requests page 1 of the list. The
 * presenter answers through showMs and showList. Choosing a filter in the popup stores it in
 * filterType, updates the label and restarts the list at page 1, and every later page request
 * carries that filter. Pull-to-refresh is off, so further pages come only from load-more or the
 * retry button.
 */
package com.weldalin.mzcz.mvp.view.zone.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.billy.android.loading.Gloading;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.wallet.presenter.MsWalletPresenter;
import com.weldalin.mzcz.wallet.presenter.WalletMsContract;
import com.weldalin.mzcz.data.bean.vo.WalletCellVo;
import com.weldalin.mzcz.data.binder.WalletCellBinder2;
import com.weldalin.mzcz.mvp.view.write.article.WalletFilterPopup;
import com.weldalin.mzcz.utils.RecyclerViewUtils;
import com.weldalin.mzcz.widget.FixLinearLayoutManager;
import com.weldalin.mzcz.widget.MZRefresh;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class WalletMsActivity extends BaseActivity<WalletMsContract.WalletMsView, WalletMsContract.WalletMsPresenter, Object>
    implements View.OnClickListener,WalletMsContract.WalletMsView, OnLoadMoreListener {
    private TextView msText; // 墨石
    private TextView todayText; // 今日
    private TextView nameText; // 明细类型
    private MZRefresh refreshLayout;
    private RecyclerView recyclerView;
    private MultiTypeListAdapter<WalletCellVo> adapter;
    private Gloading.Holder statusLayout;
    /**
     * Last page successfully shown, 0 before any; requests use page + 1.
     */
    private int page = 0;
    private int filterType = 0; // 过滤条件 0:全部明细  1:支出明细  2:收入明细

    /**
     * Needs no extras; all data is fetched after the screen opens.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, WalletMsActivity.class));
    }

    @Override
    protected String getPageTitle() {
        return "墨石明细";
    }

    @Override
    protected void initViews() {
        msText = findViewById(R.id.ms);
        todayText = findViewById(R.id.today);
        nameText = findViewById(R.id.name);
        findViewById(R.id.filter).setOnClickListener(this);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(this);
        // Retry calls loadPage, so it repeats the request for page + 1 with the current
        // filterType.
        statusLayout = Gloading.getDefault().wrap((ViewGroup) refreshLayout.getParent())
                .withRetry(this::loadPage);

        adapter = new MultiTypeListAdapter<>(new ArrayList<>());
        // WalletCellBinder2 is the binder this screen uses for its rows.
        adapter.register(WalletCellVo.class, new WalletCellBinder2());
        recyclerView = findViewById(R.id.rv);
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new FixLinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected WalletMsContract.WalletMsPresenter initPresenter() {
        return new MsWalletPresenter();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.filter:
                showFilterPopup(view);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When finishWhenUnLogin returns true, nothing below runs: no layout is set and no
        // presenter call is made.
        if (finishWhenUnLogin()) return;

        // The layout is set before the loads whose results are written into its views.
        setContentView(R.layout.activity_wallet_ms, -1);
        presenter.loadMsInfo();
        refresh();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        loadPage();
    }

    /**
     * The popup's callback receives the chosen type, stores it and resets to page 1 so the new
     * filter's list replaces the old one from the start. A type outside 0 to 2 leaves the label
     * unchanged but still triggers the refresh.
     */
    private void showFilterPopup(View anchor) {
        WalletFilterPopup popup = new WalletFilterPopup(this, type -> {
            filterType = type;
            switch (filterType) {
                case 2:
                    nameText.setText("收入明细");
                    break;
                case 1:
                    nameText.setText("支出明细");
                    break;
                case 0:
                    nameText.setText("全部明细");
                    break;
            }
            refresh();
        });
        // The popup is 70% of the anchor's width; for example, a 300 px anchor gives a 210 px
        // popup after truncation to int.
        double width = anchor.getWidth();
        popup.setWidth((int) (width * 0.7))
                .showPopupWindow(anchor);
    }

    @Override
    public void showMs(String m, String add, String eMessage) {
        // On error the header keeps its previous values.
        if(showError(eMessage)) return;
        msText.setText(m);
        todayText.setText(add);
    }

    @Override
    public void showList(List<WalletCellVo> itemList, String eMessage) {
        // The animation is stopped first so the footer stops on both branches. On error the
        // full-screen failure appears only if no rows exist, and page is not advanced.
        refreshLayout.finishRefreshOrLoad();
        if (showError(eMessage)) {
            if (adapter.isItemsEmpty()) statusLayout.showLoadFailed();
            return;
        }
        page = RecyclerViewUtils.refreshList(recyclerView, adapter, page, itemList, 0, refreshLayout,
                statusLayout, null);
    }

    /**
     * 下一页
     */
    private void loadPage() {
        // The current filterType goes with every page request, so load-more keeps fetching pages
        // of the selected filter.
        presenter.loadList(filterType, (page + 1));
    }

    /**
     * 刷新
     */
    private void refresh() {
        // Setting page to 0 makes the next request page 1.
        page = 0;
        loadPage();
    }
}
