/*
 * Shows the circle ranking in a SmartRefresh-based pull-to-refresh list whose first item is a
 * fixed head row. A load starts when the fragment becomes visible or when the user pulls down, and
 * the presenter answers through showCircles, which replaces the items. A scroll listener fades in
 * the edge view as the list moves and reaches full opacity after 70 dp of scrolling.
 */
package com.weldalin.mzcz.mvp.view.community.ranking;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.sellarel.fdroid.mvp.FDPresenter.NoNetworkListener;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseBannerFragment;
import com.weldalin.mzcz.util.collection.NetworkToasts;
import com.weldalin.mzcz.data.bean.vo.RankingCircleHeadVo;
import com.weldalin.mzcz.data.bean.vo.RankingCircleVo;
import com.weldalin.mzcz.data.binder.RankingCircleBinder;
import com.weldalin.mzcz.data.binder.RankingCircleHeadBinder;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.mvp.model.biz.BizMarker;
import com.weldalin.mzcz.mvp.model.biz.DisplayItem;
import com.weldalin.mzcz.ranking.CircleRankingPresenterImpl;
import com.weldalin.mzcz.ranking.RankingCircleContract;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.widget.FixLinearLayoutManager;
import com.weldalin.mzcz.widget.MZRefresh;
import com.weldalin.mzcz.widget.MZRefreshWaveHeader;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class CircleRankingFragment extends BaseBannerFragment<RankingCircleContract.RankingCircleView, RankingCircleContract.RankingCirclePresenter, Object>
        implements RankingCircleContract.RankingCircleView, NoNetworkListener, OnRefreshListener {

    private ImageView edgeView;
    private MZRefresh refreshLayout;
    private RecyclerView recyclerView;
    private MultiTypeListAdapter<BizMarker> adapter;

    public static CircleRankingFragment newInstance() {
        return new CircleRankingFragment();
    }

    @Override
    protected String getTitle() {
        return "圈子排行榜";
    }

    @Override
    public void showCircles(List<DisplayItem> list, String message) {
        // Finished before the error check so the animation stops whether or not the load failed;
        // on error the previous items stay.
        refreshLayout.finishRefresh();
        if (!showError(message)) {
            adapter.replaceItemsRaw(list);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // The null check keeps a load from starting before initView has set the views the result
        // is written to. Visibility loads pass true, while pull-to-refresh passes false.
        if (visible && recyclerView != null) {
            presenter.loadCircles(true);
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        presenter.loadCircles(false);
    }

    @Override
    public void withoutNetwork(Object o) {
        NetworkToasts.showNetworkUnavailable(getActivity());
        // Only the refresh animation is stopped, so the items already shown stay in place.
        refreshLayout.finishRefresh();
    }

    @Override
    protected void initView(View rootView, @Nullable Bundle savedInstanceState) {
        edgeView = rootView.findViewById(R.id.edge);

        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        // Sets the refresh colour. Only the wave header type gets a white wave; any other header
        // keeps its own look.
        refreshLayout.setPrimaryColors(Color.parseColor("#774AFE"));
        RefreshHeader refreshHeader = refreshLayout.getRefreshHeader();
        if (refreshHeader instanceof MZRefreshWaveHeader) {
            ((MZRefreshWaveHeader) refreshHeader).setWaveStyle("white");
        }
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(this);

        recyclerView = rootView.findViewById(R.id.rv);
        recyclerView.setLayoutManager(new FixLinearLayoutManager(getContext()));

        // The list starts with one head item so the header row is shown before any data arrives.
        ArrayList list = new ArrayList<>();
        list.add(new RankingCircleHeadVo());
        adapter = new MultiTypeListAdapter<>(list);
        adapter.register(RankingCircleHeadVo.class, new RankingCircleHeadBinder());
        adapter.register(RankingCircleVo.class, new RankingCircleBinder());
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new ScrollAlphaListener());
    }

    @Override
    public RankingCircleContract.RankingCirclePresenter initPresenter() {
        return new CircleRankingPresenterImpl();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ranking_circle_list;
    }

    /**
     * 透明度滚动监听
     */
    class ScrollAlphaListener extends RecyclerView.OnScrollListener {
        /**
         * 滚动距离
         */
        int scrollY;
        /**
         * 透明度指定滚动距离
         */
        int alphaThreshold = DisplayUtils.dpToPx(70.0F);

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            // dy is summed into an offset counted from when the listener was attached. The offset
            // maps linearly to alpha, capped at 1. With a 210 px threshold (70 dp at density 3),
            // an offset of 105 px gives 0.5 and any offset past 210 gives 1.
            scrollY += dy;
            float alpha;
            if (scrollY > alphaThreshold) {
                alpha = 1.0F;
            } else {
                alpha = (float) scrollY / alphaThreshold;
            }
            // The last alpha is kept in the view's tag, so setAlpha runs only when the value
            // changes.
            Object tag = edgeView.getTag();
            if (tag == null || (float) tag != alpha) {
                edgeView.setTag(alpha);
                edgeView.setAlpha(alpha);
            }
        }
    }
}
