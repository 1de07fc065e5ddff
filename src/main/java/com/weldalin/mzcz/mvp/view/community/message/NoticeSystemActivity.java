/*
 * Shows the system notices in a pull-to-refresh list. initViews registers NoticeBinder for
 * NoticeVo rows and requests page 1. A refresh resets page to 0 and asks for page 1 again, and
 * load-more asks for page + 1. Every reply lands in showNotices, which stops the spinner and then
 * lets RecyclerViewUtils.refreshList merge the rows and return the new page count. That is the
 * only place where page moves forward.
 */
package com.weldalin.mzcz.mvp.view.community.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.bean.vo.NoticeVo;
import com.weldalin.mzcz.data.binder.NoticeBinder;
import com.weldalin.mzcz.presenter.home.message.NoticeContract;
import com.weldalin.mzcz.presenter.home.message.NoticePresenter;
import com.weldalin.mzcz.utils.RecyclerViewUtils;
import com.weldalin.mzcz.widget.MZRefresh;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统公告: the system notices, ten a page; loading page 1 clears the unread count.
 */
public class NoticeSystemActivity extends BaseActivity<NoticeContract.View2, NoticeContract.Presenter, Object>
        implements NoticeContract.View2, OnRefreshLoadMoreListener {
    private MZRefresh refreshLayout;
    private RecyclerView recyclerView;
    private MultiTypeListAdapter<NoticeVo> adapter;
    /** Pages loaded so far; the next request is page + 1. */
    private int page;

    public static void start(Context context) {
        context.startActivity(new Intent(context, NoticeSystemActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_system, -1);
    }

    @Override
    protected NoticeContract.Presenter initPresenter() {
        return new NoticePresenter();
    }

    @Override
    protected void initViews() {
        findViewById(R.id.back).setOnClickListener(v -> finish());
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerView);
        adapter = new MultiTypeListAdapter<>(new ArrayList<>());
        adapter.register(NoticeVo.class, new NoticeBinder());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        presenter.loadPage(1);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout layout) {
        // Setting page back to 0 puts it where it was before the first load, so showNotices gives
        // refreshList the same starting count for a refresh as for the initial load.
        page = 0;
        presenter.loadPage(1);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout layout) {
        // For example, after two pages page is 2, so this asks for page 3. page itself changes
        // only when showNotices handles the reply.
        presenter.loadPage(page + 1);
    }

    @Override
    public void showNotices(List<NoticeVo> list, String errorMessage) {
        // This runs before the error check, so the refresh or load spinner also stops on failure.
        refreshLayout.finishRefreshOrLoad();
        if (showError(errorMessage)) return;
        // On an error page keeps its old value, so the next load-more asks for the same page
        // number again.
        page = RecyclerViewUtils.refreshList(recyclerView, adapter, page, list);
    }

    @Override
    protected String getPageTitle() {
        return "系统公告";
    }
}
