/*
 * Shows a paged list of wallet cells for one id, but leaves the fetching to a PageLoader taken
 * from the parent fragment or the host context when attached; results come back through showList.
 * Pull-to-refresh is turned off, so a page request starts in one of three ways: the fragment
 * becomes visible (restart from page 1), the list is scrolled to its end (next page), or the
 * status layout's retry button is pressed. page holds the last page shown, and only the return
 * value of RecyclerViewUtils.refreshList changes it after a successful load.
 */
package com.weldalin.mzcz.mvp.view.zone.wallet;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.billy.android.loading.Gloading;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseBannerFragment;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.book.manage.ChapterListContract;
import com.weldalin.mzcz.book.manage.ChapterListPresenterImpl;
import com.weldalin.mzcz.data.bean.vo.WalletCellVo;
import com.weldalin.mzcz.data.binder.WalletCellBinder;
import com.weldalin.mzcz.utils.RecyclerViewUtils;
import com.weldalin.mzcz.widget.FixLinearLayoutManager;
import com.weldalin.mzcz.widget.MZRefresh;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WalletListFragment extends BaseBannerFragment
        implements com.sellarel.fdroid.mvp.FDPresenter.NoNetworkListener, OnRefreshListener, OnLoadMoreListener {
    /**
     * Argument key that newInstance writes and onCreate reads.
     */
    private static final String KEY_ID = "id";

    private MZRefresh refreshLayout;
    private RecyclerView recyclerView;
    private MultiTypeListAdapter<WalletCellVo> adapter;
    private Gloading.Holder statusLayout;
    private PageLoader loader;
    private Integer id;
    /**
     * Last page successfully shown, 0 before any; every request asks for page + 1.
     */
    private int page = 0;

    /**
     * The id travels in the arguments Bundle rather than a field, so it is still there when the
     * system recreates the fragment.
     */
    public static WalletListFragment newInstance(int id) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_ID, id);
        WalletListFragment fragment = new WalletListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_refresh_list;
    }

    @Override
    protected void initView(View view, @Nullable Bundle savedInstanceState) {
        Context context = requireContext();
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(this);
        // Retry calls loadPage, not refresh, so after a failure it asks again for page + 1, which
        // is still 1 if nothing was ever shown, because the error path in showList leaves page
        // unchanged.
        statusLayout = Gloading.getDefault()
                .wrap((ViewGroup) refreshLayout.getParent())
                .withRetry(this::loadPage);

        // The adapter starts empty, and isItemsEmpty decides whether full-screen loading or
        // failure states are shown or existing rows are kept.
        adapter = new MultiTypeListAdapter<>(new ArrayList<>());
        adapter.register(WalletCellVo.class, new WalletCellBinder());
        recyclerView = view.findViewById(R.id.rv);
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new FixLinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Each time the fragment becomes visible the list restarts from page 1; rows already shown
     * stay on screen until the new response arrives.
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
        if (visible) {
            onRefresh(refreshLayout);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The parent fragment is checked first, so a hosting fragment that implements PageLoader
        // takes precedence over the activity.
        Fragment fragment = getParentFragment();
        if (fragment instanceof PageLoader) {
            loader = (PageLoader) fragment;
        } else if (context instanceof PageLoader) {
            loader = (PageLoader) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws if the fragment was built without arguments, so instances should
        // come from newInstance.
        id = requireArguments().getInt(KEY_ID);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        loadPage();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // The full-screen loading view appears only when no rows exist; otherwise the reload
        // happens silently over the current list.
        if (adapter.isItemsEmpty()) {
            statusLayout.showLoading();
        }
        refresh();
    }

    /**
     * Finishing the refresh or load animation comes first so the footer stops on both the error
     * and the success branch. On error a full-screen failure is shown only when the list is empty;
     * otherwise the loaded rows stay and page is not advanced.
     */
    public void showList(List<WalletCellVo> itemList, String eMessage) {
        refreshLayout.finishRefreshOrLoad();
        if (showError(eMessage)) {
            if (adapter.isItemsEmpty()) statusLayout.showLoadFailed();
            return;
        }
        page = RecyclerViewUtils.refreshList(recyclerView, adapter, page, itemList, 0, refreshLayout,
                statusLayout, null);
    }

    @Override
    public void withoutNetwork(Object tag) {
        // A lost connection is routed through showList as an empty result with an error message,
        // so it gets the same error handling as a failed load.
        showList(Collections.emptyList(), getString(R.string.network_unavailable));
    }

    @Override
    public ChapterListContract.ChapterListPresenter initPresenter() {
        return new ChapterListPresenterImpl();
    }

    /**
     * 下一页
     */
    private void loadPage() {
        // Pages passed to the loader are 1-based: page 0 requests 1, page 3 requests 4.
        loader.loadList(id, (page + 1));
    }

    /**
     * 刷新
     */
    private void refresh() {
        // Resetting page to 0 makes loadPage request page 1.
        page = 0;
        loadPage();
    }

    /**
     * Loading hook the host implements; id is the value given to newInstance and page starts at 1.
     */
    public interface PageLoader {
        /**
         * 加载列表
         * @param page 从1开始
         */
        void loadList(int id, int page);
    }
}
