/*
 * Shows one ranking list, chosen by the ranking type given to newInstance, in a pull-to-refresh
 * LRecyclerView whose header row holds the refresh time and the current user's own rank. Each
 * refresh, whether the user pulls or the fragment becomes visible, asks the presenter to load that
 * type. The presenter answers through showRankList, which swaps the rows, and through showOwnRank,
 * which fills the header. Both callbacks write to header views that addHeader creates during
 * initView. Load-more is off, so every load replaces the whole list.
 */
package com.weldalin.mzcz.mvp.view.community.ranking;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.sellarel.fdroid.mvp.FDPresenter.NoNetworkListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseBannerFragment;
import com.weldalin.mzcz.util.collection.NetworkToasts;
import com.weldalin.mzcz.data.bean.vo.RankingVo;
import com.weldalin.mzcz.data.binder.BookRankingWordsBinder;
import com.weldalin.mzcz.data.type.RankingType;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.h.analytics.StatisticsManager;
import com.weldalin.mzcz.ranking.RankingTypeContract;
import com.weldalin.mzcz.ranking.TypedRankingPresenterImpl;
import com.weldalin.mzcz.utils.DateUtils2;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.widget.FixLinearLayoutManager;
import com.weldalin.mzcz.widget.MZRefreshView;

import com.github.jdsjlzx.interfaces.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class BookRankingFragment2 extends BaseBannerFragment<RankingTypeContract.RankingTypeView, RankingTypeContract.RankingTypePresenter, Object>
        implements RankingTypeContract.RankingTypeView, OnRefreshListener, NoNetworkListener {

    private LRecyclerView recyclerView;
    private MultiTypeListAdapter<RankingVo> adapter;
    /**
     * Read from the arguments in onCreate and passed to every load; it stays null when the
     * fragment has no arguments.
     */
    @RankingType
    private String rankingType;
    /**
     * These header views are found in addHeader, so they are null until initView has built the
     * header.
     */
    private TextView updateTimeView;
    private ImageView rankIconView;
    private ImageView avatarView;
    private ImageView userVerifiedView;
    private ImageView badgeView;
    private TextView rankView;
    private TextView nameView;
    private TextView countView;

    public static BookRankingFragment2 newInstance(@RankingType String rankingType) {
        Bundle bundle = new Bundle();
        // The key must match the one onCreate reads back; arguments survive the fragment being
        // recreated, so the type does too.
        bundle.putString("mRankingType", rankingType);
        BookRankingFragment2 fragment = new BookRankingFragment2();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView(View rootView, @Nullable Bundle savedInstanceState) {
        recyclerView = rootView.findViewById(R.id.rv);
        recyclerView.setLayoutManager(new FixLinearLayoutManager(getContext()));
        recyclerView.setRefreshHeader(new MZRefreshView(getContext()));
        recyclerView.setOnRefreshListener(this);

        // Rows are RankingVo items drawn by BookRankingWordsBinder. The LRecyclerViewAdapter
        // wrapper supplies the header row, and addHeader also assigns the header view fields that
        // showRankList and showOwnRank write to.
        adapter = new MultiTypeListAdapter<>(new ArrayList<>());
        adapter.register(RankingVo.class, new BookRankingWordsBinder());
        recyclerView.setAdapter(addHeader(new LRecyclerViewAdapter(adapter)));
        recyclerView.setLoadMoreEnabled(false);
    }

    @Override
    public RankingTypeContract.RankingTypePresenter initPresenter() {
        return new TypedRankingPresenterImpl();
    }

    @Override
    protected String getTitle() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_book_ranking_list;
    }

    @Override
    public void onRefresh() {
        // Called by the pull-to-refresh; the result comes back later through showRankList or
        // withoutNetwork.
        presenter.loadByType(rankingType);
    }

    @Override
    public void showRankList(List<RankingVo> list, String message) {
        // On error the old rows stay. Otherwise the rows are replaced wholesale and the header's
        // refresh time is set to the current date and time.
        if (!showError(message)) {
            adapter.clearItems();
            adapter.addAllItems(list);
            adapter.notifyDataSetChanged();
            updateTimeView.setText(String.format("刷新时间：%s", DateUtils2.currentDateTimeString()));
        }
        // Runs on both paths so the refresh header always stops, even when the load failed.
        recyclerView.refreshComplete(20);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // Becoming visible starts the list's refresh, which leads to onRefresh, and records a
        // statistics event. Becoming hidden does nothing.
        if (visible) {
            recyclerView.refresh();
            StatisticsManager.getInstance().trackButtonClick(requireContext(), "书架页-更多", "每日排行");
        }
    }

    @Override
    public void withoutNetwork(Object o) {
        NetworkToasts.showNetworkUnavailable(getActivity());
        // Only the refresh is completed, so the rows already shown stay in place.
        recyclerView.refreshComplete(20);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            rankingType = arguments.getString("mRankingType");
        }
    }

    private RecyclerView.Adapter addHeader(LRecyclerViewAdapter adapter) {
        // Inflated with the list as parent but not attached, so it gets the list's layout params
        // and is added only as the adapter header.
        LinearLayout header = (LinearLayout) getLayoutInflater().inflate(R.layout.fragment_book_ranking_list_header, recyclerView, false);
        updateTimeView = header.findViewById(R.id.updateTime);

        rankIconView = header.findViewById(R.id.rankIcon);
        avatarView = header.findViewById(R.id.avatar);
        userVerifiedView = header.findViewById(R.id.userV);
        badgeView = header.findViewById(R.id.badge);
        rankView = header.findViewById(R.id.rank);
        nameView = header.findViewById(R.id.name);
        countView = header.findViewById(R.id.count);

        adapter.addHeaderView(header);
        return adapter;
    }

    @Override
    public void showOwnRank(RankingVo rankingVo) {
        // Rank 0 shows a text label for "not ranked". Ranks 1 to 3 show a medal image in place of
        // the number. Any other rank shows the number itself, so rank 7 shows "7". INVISIBLE
        // rather than GONE keeps the space, so the row does not shift between the image and text
        // cases.
        switch (rankingVo.rank) {
            case 0:
                rankIconView.setVisibility(View.INVISIBLE);
                rankView.setVisibility(View.VISIBLE);
                rankView.setText("未上榜");
                break;
            case 1:
                rankIconView.setVisibility(View.VISIBLE);
                rankView.setVisibility(View.INVISIBLE);
                rankIconView.setImageResource(R.drawable.icon_ranking_first);
                break;
            case 2:
                rankIconView.setVisibility(View.VISIBLE);
                rankView.setVisibility(View.INVISIBLE);
                rankIconView.setImageResource(R.drawable.icon_ranking_second);
                break;
            case 3:
                rankIconView.setVisibility(View.VISIBLE);
                rankView.setVisibility(View.INVISIBLE);
                rankIconView.setImageResource(R.drawable.icon_ranking_third);
                break;
            default:
                rankIconView.setVisibility(View.INVISIBLE);
                rankView.setVisibility(View.VISIBLE);
                rankView.setText(String.valueOf(rankingVo.rank));
                break;
        }

        Context context = requireContext();
        GlideImageLoader2.loadResized(context, avatarView, rankingVo.avatar, DisplayUtils.dp2, ContextCompat.getColor(context, R.color.blue));
        // The name is always the fixed self label, because this header only ever shows the current
        // user's row.
        nameView.setText("我");
        countView.setText(rankingVo.count);
    }
}
