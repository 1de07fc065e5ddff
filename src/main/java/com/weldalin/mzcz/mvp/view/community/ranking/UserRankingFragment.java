/*
 * Shows a user ranking for the type given to newInstance in a pull-to-refresh list that starts
 * with a head row. A row for the current user is also pinned at the bottom of the root view. That
 * pinned row is a view holder made by the same binder that draws the list rows, so showOwnRank
 * only rebinds it with new data. initView builds the list and the pinned row, and fills the row
 * first with placeholder data from the session. Loads start on visibility or on pull, return
 * through showRankList and showOwnRank, and the scroll fade drives the edge view as in the circle
 * ranking.
 */
package com.weldalin.mzcz.mvp.view.community.ranking;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.sellarel.fdroid.mvp.FDPresenter.NoNetworkListener;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseBannerFragment;
import com.weldalin.mzcz.util.collection.NetworkToasts;
import com.weldalin.mzcz.data.bean.po.SelfInfo;
import com.weldalin.mzcz.data.bean.vo.RankingHeadVo;
import com.weldalin.mzcz.data.bean.vo.RankingVo;
import com.weldalin.mzcz.data.binder.RankingBinder2;
import com.weldalin.mzcz.data.binder.RankingHeadBinder;
import com.weldalin.mzcz.data.type.RankingType;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.mvp.model.biz.BizMarker;
import com.weldalin.mzcz.mvp.model.biz.DisplayItem;
import com.weldalin.mzcz.ranking.RankingLoadContract;
import com.weldalin.mzcz.ranking.RankingLoadPresenterImpl;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.widget.FixLinearLayoutManager;
import com.weldalin.mzcz.widget.MZRefresh;
import com.weldalin.mzcz.widget.MZRefreshWaveHeader;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 用户排行榜
 */
public class UserRankingFragment extends BaseBannerFragment<RankingLoadContract.RankingLoadView, RankingLoadContract.RankingLoadPresenter, Object>
        implements RankingLoadContract.RankingLoadView, NoNetworkListener, OnRefreshListener {

    private ImageView edgeView;
    private MZRefresh refreshLayout;
    private RecyclerView recyclerView;
    private MultiTypeListAdapter<BizMarker> adapter;
    /**
     * Binder and holder for the pinned own-rank row. addMyRankHeader sets both of them, so
     * showOwnRank must not run before that.
     */
    private RankingBinder2 rankBinder;
    private RankingBinder2.RankingViewHolder rankHolder;
    @RankingType
    private String rankingType;

    public static UserRankingFragment newInstance(@RankingType String rankingType) {
        Bundle bundle = new Bundle();
        bundle.putString("mRankingType", rankingType);
        UserRankingFragment fragment = new UserRankingFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected String getTitle() {
        // The title carries the type, so each ranking type gets its own title string.
        return "用户排行榜_" + rankingType;
    }

    @Override
    public void showRankList(List<DisplayItem> list, String message) {
        // Finished before the error check so the animation stops on both paths; on error the
        // current rows stay.
        refreshLayout.finishRefresh();
        if (!showError(message)) {
            adapter.replaceItemsRaw(list);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        if (visible && recyclerView != null) {
            // The null check keeps a load from starting before initView has set the views.
            // Visibility loads pass true, while pull-to-refresh passes false.
            presenter.loadRanking(rankingType, true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            rankingType = arguments.getString("mRankingType");
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        presenter.loadRanking(rankingType, false);
    }

    @Override
    public void withoutNetwork(Object o) {
        // A missing network is handled like a failed load. showRankList stops the refresh, and if
        // showError treats the message as an error, the current rows stay and the empty list is
        // ignored.
        showRankList(Collections.emptyList(), NetworkToasts.getNetworkUnavailableMessage(requireContext()));
    }

    @Override
    protected void initView(View rootView, @Nullable Bundle savedInstanceState) {
        edgeView = rootView.findViewById(R.id.edge);

        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        refreshLayout.setPrimaryColors(Color.parseColor("#774AFE"));
        RefreshHeader refreshHeader = refreshLayout.getRefreshHeader();
        if (refreshHeader instanceof MZRefreshWaveHeader) {
            ((MZRefreshWaveHeader) refreshHeader).setWaveStyle("white");
        }
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(this);

        recyclerView = rootView.findViewById(R.id.rv);
        recyclerView.setLayoutManager(new FixLinearLayoutManager(getContext()));

        ArrayList list = new ArrayList<>();
        list.add(new RankingHeadVo());
        adapter = new MultiTypeListAdapter<>(list);
        // Both binders get rankingType, which onCreate has already read from the arguments. The
        // RankingVo binder goes through addMyRankHeader so the pinned row shares it.
        adapter.register(RankingHeadVo.class, new RankingHeadBinder(rankingType));
        adapter.register(RankingVo.class, addMyRankHeader((ViewGroup) rootView, new RankingBinder2(rankingType)));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new ScrollAlphaListener());
    }

    @Override
    public RankingLoadContract.RankingLoadPresenter initPresenter() {
        return new RankingLoadPresenterImpl();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ranking_user_list;
    }

    @Override
    public void showOwnRank(RankingVo rankingVo) {
        // The pinned holder is not in the adapter, so it is rebound directly and no notify call is
        // needed.
        rankBinder.onBindViewHolder(rankHolder, rankingVo);
    }

    /**
     * Creates the pinned row from the binder and styles it apart from list rows with a white
     * background and 12 sp rank text in black_A3. It adds the row to the root at the bottom, using
     * FrameLayout params copied from the holder's own. It then shows a placeholder built from the
     * session's profile, with rank 0 and count "0", until the presenter sends the real rank. The
     * binder is returned unchanged so the caller can register it.
     */
    private RankingBinder2 addMyRankHeader(ViewGroup rootView, RankingBinder2 binder2) {
        // Both fields are set here because showOwnRank at the end of this method uses them.
        rankBinder = binder2;
        rankHolder = binder2.onCreateViewHolder(getLayoutInflater(), rootView);
        rankHolder.itemView.setBackgroundColor(Color.WHITE);
        rankHolder.rankView.setTextSize(12);
        rankHolder.rankView.setTextColor(ContextCompat.getColor(requireContext(), R.color.black_A3));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(rankHolder.itemView.getLayoutParams());
        lp.gravity = Gravity.BOTTOM;
        rootView.addView(rankHolder.itemView, lp);
        SelfInfo selfInfo = SessionManager.getSelf();
        RankingVo rankingVo = new RankingVo();
        rankingVo.rank = 0;
        rankingVo.avatar = selfInfo.avatar;
        rankingVo.name = selfInfo.nickname;
        rankingVo.userType = selfInfo.userType;
        rankingVo.level = selfInfo.levelImage;
        rankingVo.mz = selfInfo.mz;
        rankingVo.count = "0";
        showOwnRank(rankingVo);
        return binder2;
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
            // This is the same fade as in the circle ranking. With a 140 px threshold (70 dp at
            // density 2), a 35 px offset gives alpha 0.25, and the tag check skips repeated
            // setAlpha calls once the value reaches 1.
            scrollY += dy;
            float alpha;
            if (scrollY > alphaThreshold) {
                alpha = 1.0F;
            } else {
                alpha = (float) scrollY / alphaThreshold;
            }
            Object tag = edgeView.getTag();
            if (tag == null || (float) tag != alpha) {
                edgeView.setTag(alpha);
                edgeView.setAlpha(alpha);
            }
        }
    }
}
