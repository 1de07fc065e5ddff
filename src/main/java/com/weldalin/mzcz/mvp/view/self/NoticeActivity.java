/*
 * Shows the user's notices as a list with pull-to-refresh and load-more. Both gestures end in
 * loadNotices, which asks the presenter for the page after the last one shown. The presenter
 * answers through showNotices, which replaces the rows on a first page, appends them otherwise,
 * and moves the shared page counter forward. withoutNetwork is the path taken when no request
 * could be made.
 */
package com.weldalin.mzcz.mvp.view.self;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.github.jdsjlzx.b.e_2;
import com.github.jdsjlzx.b.g;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.mvp.model.api.NetworkUtils;
import com.weldalin.mzcz.utils.ToastUtils;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.adapter.MultiTypeAdapter;
import com.weldalin.mzcz.data.bean.vo.NoticeVo;
import com.weldalin.mzcz.data.binder.NoticeBinder;
import com.weldalin.mzcz.mvp.presenter.self.NoticeContract;
import com.weldalin.mzcz.mvp.presenter.self.NoticePresenter;
import com.weldalin.mzcz.widget.MZRefreshView;

import java.util.ArrayList;
import java.util.List;

public class NoticeActivity extends BaseActivity implements com.sellarel.fdroid.mvp.FDPresenter.NoNetworkListener, e_2, g, NoticeContract.View {
    private LRecyclerView recyclerView;
    private MultiTypeAdapter<NoticeVo> adapter;
    /**
     * Number of pages already shown, 0 after a refresh; loadNotices asks for page + 1.
     */
    private int page;

    @Override
    protected com.sellarel.fdroid.mvp.FDPresenter initPresenter() {
        return createPresenter();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, NoticeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
    }

    @Override
    protected void initViews() {
        adapter = new MultiTypeAdapter<>(new ArrayList());
        // Only NoticeVo is registered, so every row is rendered by NoticeBinder; the clear, addAll
        // and notify calls in showNotices act on this adapter.
        adapter.register(NoticeVo.class, new NoticeBinder());

        recyclerView = findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        recyclerView.setRefreshHeader(new MZRefreshView(this, false));
        recyclerView.setOnRefreshListener(this);
        recyclerView.setOnLoadMoreListener(this);

        recyclerView.setAdapter(new com.github.jdsjlzx.recyclerview.c_2(adapter));
        recyclerView.b();
    }

    protected NoticeContract.Presenter createPresenter() {
        return new NoticePresenter();
    }

    @Override
    public void showNotices(List<NoticeVo> notices, String error) {
        recyclerView.a(10);
        // On error the rows and the page counter are left as they were, so the next load asks for
        // the same page again.
        if (error != null) {
            ToastUtils.showError(this, error);
            return;
        }
        // A page of 0 means this answer belongs to a refresh, so the old rows are dropped first.
        if (this.page == 0) {
            adapter.clear();
        }
        // An empty answer ends paging; after a refresh the cleared list still needs
        // notifyDataSetChanged to show as empty.
        if (notices.isEmpty()) { // 完成
            if (this.page == 0) {
                adapter.notifyDataSetChanged();
            }
            recyclerView.setNoMore(true);
        } else {
            if (this.page == 0) {
                adapter.addAll(notices);
                adapter.notifyDataSetChanged();
            } else {
                // New rows go after the current end: with 10 rows and 10 new notices, positions 10
                // to 19 are reported as inserted.
                int startPosition = adapter.getItemCount();
                adapter.addAll(notices);
                adapter.notifyItemRangeInserted(startPosition, notices.size());
            }
            // The counter moves only on a non-empty page, e.g. 0 to 1 after a refresh, so the next
            // load-more requests page 2.
            this.page++;
        }
    }

    @Override
    public void onRefresh() {
        // Resetting to 0 makes loadNotices request page 1 and makes showNotices clear the list
        // when the answer arrives.
        page = 0;
        loadNotices();
    }

    @Override
    public void onLoadMore() {
        loadNotices();
    }

    private void loadNotices() {
        ((NoticeContract.Presenter) presenter).loadPage(page + 1);
    }

    @Override
    public void withoutNetwork(Object p) {
        recyclerView.a(10);
        NetworkUtils.showNetworkError(this);
    }

    @Override
    protected String getPageTitle() {
        return "消息通知";
    }
}
