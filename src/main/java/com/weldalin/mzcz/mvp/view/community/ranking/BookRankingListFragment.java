/*
 * Paged list of the follow ranking, with a header showing the update time and the user's own
 * entry. Pull to refresh resets page to 0 and asks the presenter for page 1, while load-more asks
 * for page + 1. The presenter answers through showRankList for the rows and showOwnRank for the
 * header. page counts the non-empty pages shown so far. Every answer, error or no-network callback
 * ends the loading state with refreshComplete, and a refresh also starts each time the fragment
 * becomes visible.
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

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseBannerFragment;
import com.weldalin.mzcz.data.bean.vo.RankingVo;
import com.weldalin.mzcz.data.binder.BookRankingWordsBinder;
import com.weldalin.mzcz.h.analytics.StatisticsManager;
import com.weldalin.mzcz.ranking.PagedRankingPresenterImpl;
import com.weldalin.mzcz.ranking.RankingListContract;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.util.collection.NetworkToasts;
import com.weldalin.mzcz.utils.DateUtils2;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.widget.FixLinearLayoutManager;
import com.weldalin.mzcz.widget.MZRefreshView;

import java.util.ArrayList;
import java.util.List;

/**
 * 书架排行榜
 */
public class BookRankingListFragment extends BaseBannerFragment<RankingListContract.RankingListView, RankingListContract.RankingListPresenter, Object>
	implements RankingListContract.RankingListView, com.github.jdsjlzx.interfaces.OnRefreshListener, com.sellarel.fdroid.mvp.FDPresenter.NoNetworkListener, com.github.jdsjlzx.interfaces.OnLoadMoreListener {
	
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_book_ranking_list;
	}
	
	@Override
	protected String getTitle() {
		return null;
	}
	
	public static BookRankingListFragment newInstance() {
		return new BookRankingListFragment();
	}
	
	// 更新时间
	private TextView updateTimeView;
	
	// 我的排行信息
	private ImageView rankIcon;
	private ImageView avatar;
	private ImageView userV;
	private ImageView badge;
	private TextView rank;
	private TextView name;
	private TextView count;
	
	private LRecyclerView recyclerView;
	private MultiTypeListAdapter<RankingVo> adapter;
	/**
	 * Number of pages loaded so far. It is 0 right after a refresh, so it doubles as the
	 * first-page flag in showRankList.
	 */
	private int page;
	
	@Override
	protected void initView(View inflateRootView, @Nullable Bundle savedInstanceState) {
		recyclerView = inflateRootView.findViewById(R.id.rv);
		recyclerView.setLayoutManager(new FixLinearLayoutManager(getContext()));
		recyclerView.setRefreshHeader(new MZRefreshView(getContext()));
		recyclerView.setOnRefreshListener(this);
		recyclerView.setOnLoadMoreListener(this);
		adapter = new MultiTypeListAdapter<>(new ArrayList<>());
		adapter.register(RankingVo.class, new BookRankingWordsBinder());
		recyclerView.setAdapter(addHeaderView(new LRecyclerViewAdapter(adapter)));
	}
	
	@Override
	public void showRankList(List<RankingVo> list, String errorMsg) {
		// When showError returns true, the rows are left as they are and only the loading state
		// ends below.
		if (!showError(errorMsg)) {
			if (page == 0) adapter.clearItems();
			
			if (list.isEmpty()) {
				
				// An empty first page still needs a full notify so the cleared rows disappear, and
				// an empty page of any number marks the end of the list.
				if (page == 0) {
					adapter.notifyDataChanged();
				}
				
				recyclerView.setNoMore(true);
			} else {
				if (page == 0) {
					
					adapter.addAllItems(list);
					adapter.notifyDataChanged();
				} else {
					// Later pages are inserted at the current end. For example, with 20 rows shown
					// and 20 more arriving, 20 rows are inserted at position 20 and the existing
					// rows are left untouched.
					int start = adapter.getItemCount();
					adapter.addAllItems(list);
					adapter.notifyRangeInserted(start, list.size());
				}
				
				// Trace: a refresh sets page to 0 and loads page 1. A non-empty answer makes it 1,
				// load-more then loads page 2, and a non-empty answer makes it 2. Empty answers
				// never advance it.
				page++;
			}
			
			// The selected flag records that the time was already stamped since the last refresh,
			// so only the first answer after a refresh updates the text.
			if (!updateTimeView.isSelected()) {
				updateTimeView.setText(String.format("刷新时间：%s", DateUtils2.currentDateTimeString()));
				updateTimeView.setSelected(true);
			}
		}
		
		recyclerView.refreshComplete(20);
	}
	
	@Override
	public void onVisibilityChanged(boolean isVisible) {
		if (isVisible) {
			// Each time the page becomes visible, it reloads from the first page and logs a view
			// event.
			recyclerView.refresh();
			
			StatisticsManager.getInstance().trackButtonClick(requireContext(), "书架页-更多", "关注排行");
		}
	}
	
	private void loadPage(int page) {
		presenter.loadPage(page);
	}
	
	@Override
	public void onLoadMore() {
		loadPage(page + 1);
	}
	
	@Override
	public void onRefresh() {
		updateTimeView.setSelected(false);
		page = 0;
		loadPage(page + 1);
	}
	
	@Override
	public void withoutNetwork(Object o) {
		NetworkToasts.showNetworkUnavailable(getActivity());
		
		// Only loading stops, so the rows already shown stay and paging goes on once online again.
		recyclerView.refreshComplete(20);
	}
	
	@Override
	public RankingListContract.RankingListPresenter initPresenter() {
		return new PagedRankingPresenterImpl();
	}
	
	/**
	 * 添加排行榜标题
	 */
	private RecyclerView.Adapter addHeaderView(LRecyclerViewAdapter adapter) {
		// Inflated against recyclerView for its layout params but not attached to it. The header
		// views are looked up here, so showRankList and showOwnRank depend on this having run
		// during initView.
		LinearLayout header = (LinearLayout) getLayoutInflater().inflate(R.layout.fragment_book_ranking_list_header, recyclerView, false);
		updateTimeView = header.findViewById(R.id.updateTime);
		
		rankIcon = header.findViewById(R.id.rankIcon);
		avatar = header.findViewById(R.id.avatar);
		userV = header.findViewById(R.id.userV);
		badge = header.findViewById(R.id.badge);
		rank = header.findViewById(R.id.rank);
		name = header.findViewById(R.id.name);
		count = header.findViewById(R.id.count);
		
		adapter.addHeaderView(header);
		
		return adapter;
	}
	
	@Override
	public void showOwnRank(RankingVo ownRank) {
		// 排行数据显示
		switch (ownRank.rank) {
			// Rank 0 means the user is not on the list and shows the text 未上榜. Ranks 1 to 3
			// replace the number with a medal icon, and any other value is printed as is, so 17
			// shows "17".
			case 0:
				rankIcon.setVisibility(View.INVISIBLE);
				rank.setVisibility(View.VISIBLE);
				rank.setText("未上榜");
				break;
			case 1:
				rankIcon.setVisibility(View.VISIBLE);
				rank.setVisibility(View.INVISIBLE);
				rankIcon.setImageResource(R.drawable.icon_ranking_first);
				break;
			case 2:
				rankIcon.setVisibility(View.VISIBLE);
				rank.setVisibility(View.INVISIBLE);
				rankIcon.setImageResource(R.drawable.icon_ranking_second);
				break;
			case 3:
				rankIcon.setVisibility(View.VISIBLE);
				rank.setVisibility(View.INVISIBLE);
				rankIcon.setImageResource(R.drawable.icon_ranking_third);
				break;
			default:
				rankIcon.setVisibility(View.INVISIBLE);
				rank.setVisibility(View.VISIBLE);
				rank.setText(String.valueOf(ownRank.rank));
				break;
		}
		
		Context requireContext = requireContext();
		
		GlideImageLoader2.loadResized(requireContext, avatar, ownRank.avatar, DisplayUtils.dp2, ContextCompat.getColor(requireContext, R.color.blue));
		
		// The header always labels this entry as the current user.
		name.setText("我");
		count.setText(ownRank.count);
	}
	
}
