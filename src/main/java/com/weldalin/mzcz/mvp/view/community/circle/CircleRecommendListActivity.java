/*
 * Shows a paged list of circles recommended for the circle id passed in the intent, where each row
 * has a join button. initViews wraps the list with the default Gloading UI and calls
 * initRecyclerView, whose startRefresh leads to onRefresh and then to the presenter's
 * getRecommendCircle. getRecommendCircleResult fills the list or rolls the page back. Row taps
 * open details or join/leave, and the join/leave callbacks update the row that onItemClick
 * recorded in clickedPosition.
 */
package com.weldalin.mzcz.mvp.view.community.circle;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.billy.android.loading.Gloading;

import com.hzn.lib.EasyTransitionOptions;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.bean.dto.PageList;
import com.weldalin.mzcz.data.bean.vo.circle.CircleHomeItemVo;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.listener2.ItemClickListener;
import com.weldalin.mzcz.circle.presenter.RecommendCircleContract;
import com.weldalin.mzcz.circle.presenter.RecommendCirclePresenter;
import com.weldalin.mzcz.mvp.view.community.circle.binder.CircleHomeBinder2;
import com.weldalin.mzcz.utils.RecyclerViewUtils;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.MZRefresh;
import com.weldalin.mzcz.widget.TitleBar;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;

public class CircleRecommendListActivity extends BaseActivity<RecommendCircleContract.View2, RecommendCircleContract.Presenter, Object>
        implements RecommendCircleContract.View2, ItemClickListener, OnRefreshLoadMoreListener {

    private MZRefresh refreshLayout;
    private RecyclerView recyclerView;
    private MultiTypeListAdapter<CircleHomeItemVo> circleAdapter;
    /**
     * 空数据展示Holder
     */
    private Gloading.Holder emptyViewHolder;
    /**
     * Read as an int extra with default 0 and stored widened to long; start puts it as an int.
     */
    private long circleId;
    private int clickedPosition;
    /**
     * One-based page number; it is reset by onRefresh, incremented by onLoadMore and decremented
     * on failure.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_list);
        // Uses getIntExtra because start puts an int.
        circleId = getIntent().getIntExtra("circleId", 0);
    }

    /**
     * 初始化
     */
    @Override
    protected void initViews() {
        TitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.enableBack();
        titleBar.setTitleText("");

        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerView);

        // Default Gloading views; a retry reruns onRefresh, so loading starts again from page 1.
        emptyViewHolder = Gloading.getDefault().wrap((ViewGroup) refreshLayout.getParent()).withRetry(() -> onRefresh(refreshLayout));
        emptyViewHolder.showLoading();
        initRecyclerView();
    }

    @Override
    protected RecommendCirclePresenter initPresenter() {
        return new RecommendCirclePresenter();
    }

    private void initRecyclerView() {
        circleAdapter = new MultiTypeListAdapter<>(new ArrayList<>());
        CircleHomeBinder2 binder = new CircleHomeBinder2(this);
        // Puts the shared circle row binder into join mode for this list.
        binder.setJoinMode();
        circleAdapter.registerBinder(CircleHomeItemVo.class, binder);

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(circleAdapter);

        refreshLayout.setOnRefreshLoadMoreListener(this);
        // Starts the first refresh, which calls onRefresh and loads page 1.
        refreshLayout.startRefresh();
    }

    private void loadData() {
        presenter.getRecommendCircle(circleId, page);
    }

    public static void start(int id, Fragment mContext) {
        mContext.startActivity(new Intent(mContext.getContext(), CircleRecommendListActivity.class)
                .putExtra("circleId", id));
    }

    /**
     * 请求数据返回
     *
     * @param data 查询结果
     * @param msg  错误信息
     */
    @Override
    public void getRecommendCircleResult(PageList<CircleHomeItemVo> data, String msg) {
        refreshLayout.finishRefreshOrLoad();
        // Any non-empty msg counts as failure; the page rolls back, e.g. a failed load of page 2
        // leaves page at 1.
        if (!TextUtils.isEmpty(msg)) {
            page--;
            // 页面为空
            if (circleAdapter.isItemsEmpty()) {
                emptyViewHolder.showLoadFailed();
            }
        } else {
            RecyclerViewUtils.finishPageLoad(data, page, refreshLayout, circleAdapter, emptyViewHolder);
        }
    }

    @Override
    public void onItemClick(View v, int position, int type, int item2) {
        if (ViewUtils2.isFastClick(v))
            return;
        CircleHomeItemVo item = circleAdapter.getItemAt(position);
        clickedPosition = position;

        switch (v.getId()) {
            case R.id.constraintCircleitemView:
                // 跳转圈儿详情
                CircleDetailsActivity.start(mContext, item.id, item.circleUrl, item.facusStatus, EasyTransitionOptions.makeTransitionOptions(mActivity, v.findViewById(R.id.imageCircleCover)));
                break;
            // Taps on the online-members avatars are ignored.
            case R.id.circleOnlinePeopleHead:
                break;
            case R.id.textApplyStatus:
                // Sends a leave request if the circle is already joined and a join request
                // otherwise; the answer comes back in the *Result callbacks below.
                if (item.facusStatus) {
                    presenter.cancelFocusTagStatus(item.id);
                } else {
                    // 加入圈子
                    presenter.addFocusTags(item.id);
                }
                break;
        }
    }


    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        page = 1;
        loadData();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        page++;
        loadData();
    }

    @Override
    public void addFocusTagsResult(String msg) {
        updateFocusStatus(msg, true);
    }

    @Override
    public void cancelFocusTagStatusResult(String msg) {
        updateFocusStatus(msg, false);
    }

    private void updateFocusStatus(String msg, boolean status) {
        // A null msg means success; the row at clickedPosition then gets the new status.
        if (msg != null) {
            showError(msg);
        } else {
            showSuccess(status ? "加入圈儿成功" : "退出圈儿成功");
            CircleHomeItemVo item = circleAdapter.getItemAt(clickedPosition);
            item.facusStatus = status;
            circleAdapter.notifyChangedWithPayloadSafely(clickedPosition, item);
        }
    }
}
