/*
 * Shows paged results of a user search in a pull-to-refresh list. search() stores the keywords and
 * refreshes at once when visible, or marks a pending refresh that onVisibilityChanged carries out
 * later. onRefresh resets page to 0 and onLoadMore keeps it, and both ask the presenter for page +
 * 1. showUsers then replaces or appends rows and counts the page only when it brought users.
 * Follow taps open FollowUserActivity for a result and mark the user followed on success, other
 * taps ask the presenter for friend info, and the keywords survive through saved instance state.
 */
package com.weldalin.mzcz.mvp.view.community.search2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseBannerFragment;
import com.weldalin.mzcz.data.bean.vo.UserSearchVo;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.ui.friend.UserSearchContract;
import com.weldalin.mzcz.ui.friend.UserSearchPresenterImpl;
import com.weldalin.mzcz.mvp.view.community.discover.SearchableFragment;
import com.weldalin.mzcz.mvp.view.community.homepage.FollowUserActivity;
import com.weldalin.mzcz.mvp.view.community.homepage.HomepageActivity;
import com.weldalin.mzcz.mvp.view.community.search.adapter.UserSearchBinder;
import com.weldalin.mzcz.util.collection.NetworkToasts;
import com.weldalin.mzcz.widget.FixLinearLayoutManager;
import com.weldalin.mzcz.widget.MZRefreshView;

import java.util.ArrayList;
import java.util.List;

import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.billy.android.loading.Gloading;

public class UserSearchFragment extends BaseBannerFragment<UserSearchContract.UserSearchView, UserSearchContract.UserSearchPresenter, Object> implements UserSearchContract.UserSearchView, FollowClickListener, OnRefreshListener, com.sellarel.fdroid.mvp.FDPresenter.NoNetworkListener, OnLoadMoreListener, SearchableFragment {
	/**
	 * Request code for FollowUserActivity, matched in onActivityResult.
	 */
	private static final int REQUEST_FOLLOW = 10;
	private static final String KEYWORDS_KEY = "KEYWORDS";
	private LRecyclerView recyclerView;
	private MultiTypeListAdapter<UserSearchVo> adapter;
	private Gloading.Holder stateView;
	private String keywords;
	/**
	 * Set by search() while the fragment is hidden and cleared only in onRefresh.
	 */
	private boolean pendingRefresh;
	/**
	 * User whose follow is waiting on FollowUserActivity. Only a RESULT_OK for REQUEST_FOLLOW
	 * clears it, so a cancelled result leaves it set until the next follow tap replaces it.
	 */
	private UserSearchVo pendingFollowUser;
	
	/** 已加载的页数（0为初始值） */
	private int page = 0;
	
	public static UserSearchFragment newInstance() {
		return new UserSearchFragment();
	}
	
	@Override
	protected String getTitle() {
		return null;
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_search_user_list;
	}
	
	@Override
	protected void initView(View view, @Nullable Bundle savedInstanceState) {
		recyclerView = view.findViewById(R.id.rv);
		stateView = Gloading.getDefault()
				.wrap((View) recyclerView)
				.withRetry(this::requestUsers);
		recyclerView.setLayoutManager(new FixLinearLayoutManager(getContext()));
		recyclerView.addItemDecoration(new DividerDecoration.Builder(getContext())
				.setHeight(R.dimen.divider_line)
				.setColorResource(R.color.divider)
				.build());
		recyclerView.setRefreshHeader(new MZRefreshView(getContext()));
		recyclerView.setOnRefreshListener(this);
		recyclerView.setOnLoadMoreListener(this);
		// adapter
		adapter = new MultiTypeListAdapter<>(new ArrayList<>());
		// A row reports its position in the list, which shows the refresh header first.
		adapter.register(UserSearchVo.class, new UserSearchBinder((v, position) -> {
			// Subtract one to skip the refresh header: a reported position of 1 is the first user,
			// index 0.
			UserSearchVo user = adapter.getItemAt(position - 1);
			if (v.getId() == R.id.avatar) {
				HomepageActivity.start(getContext(), user.uid);
			} else {
				// A followStatus of 0 means the user is not followed yet, so the tap asks to
				// follow; any other value takes the other path.
				onFollowClick(user, user.followStatus == 0);
			}
		}));
		recyclerView.setAdapter(new LRecyclerViewAdapter(adapter));
	}
	
	@Override
	public void onVisibilityChanged(boolean visible) {
		// 如果有挂起的刷新（在不可见状态调用search()），则刷新
		if (visible && pendingRefresh) {
			// pendingRefresh itself is reset in onRefresh, not here.
			recyclerView.refresh();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
			case REQUEST_FOLLOW: {
				if (pendingFollowUser != null) {
					showFriendState(pendingFollowUser, true, null);
				}
				pendingFollowUser = null;
			}
			break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// On a fresh start there is no saved state, and keywords stays null until search()
			// sets it; a saved bundle without the key gives "".
			keywords = savedInstanceState.getString(KEYWORDS_KEY, "");
		}
	}
	
	/** 请求用户列表 */
	private void requestUsers() {
		// page counts loaded pages, so the request is for the next one: with page 0 it asks for
		// page 1, and after two loaded pages for page 3.
		presenter.searchUsers(keywords, page + 1);
	}

	// -------------- OnRefreshListener -------------- //
	
	/** 刷新用户列表 */
	@Override
	public void onRefresh() {
		pendingRefresh = false;
		// The full-screen loading state is shown only when nothing is listed; with rows present
		// they stay visible during the refresh.
		if (adapter.isItemsEmpty()) {
			stateView.showLoading();
		}
		
		// 刷新
		page = 0;
		requestUsers();
	}
	
	// -------------- OnLoadMoreListener -------------- //
	
	/** 加载更多用户 */
	@Override
	public void onLoadMore() {
		requestUsers();
	}
	
	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(KEYWORDS_KEY, keywords);
	}



	// -------------- BaseView -------------- //
	
	@Override
	public void withoutNetwork(Object request) {
		NetworkToasts.showNetworkUnavailable(getActivity());
		// The refresh or load-more state is ended even though no data arrived, and the failure
		// view appears only over an empty list.
		recyclerView.refreshComplete(20);
		if (adapter.isItemsEmpty()) {
			stateView.showLoadFailed();
		}
	}
	
	// -------------- UserSearchView -------------- //
	
	@Override
	public UserSearchContract.UserSearchPresenter initPresenter() {
		return new UserSearchPresenterImpl();
	}
	
	@Override
	public void showFriendState(UserSearchVo user, boolean follow, String error) {
		if (showError(error)) {
			return;
		}
		// indexOfItem returns -1 when the user is not in the list, and then nothing changes.
		// Otherwise followStatus becomes 1 or 0 and the row is rebound with the "follow" payload.
		int index = adapter.indexOfItem(user);
		if (index > -1) {
			adapter.getItemAt(index).followStatus = follow ? 1 : 0;
			adapter.notifyChangedWithPayloadSafely(index, "follow");
		}
	}
	
	@Override
	public void showUsers(List<UserSearchVo> users, String error) {
		// On error, already loaded rows stay; the failure view replaces the list only when it is
		// empty.
		if (showError(error)) {
			if (adapter.isItemsEmpty()) {
				stateView.showLoadFailed();
			}
		} else {
			// Worked example: page 0 with 10 users clears the list, shows them and sets page to 1.
			// The next load with 5 users appends at 10, notifies 10 to 14 and sets page to 2. An
			// empty answer then sets no-more and leaves page at 2, while an empty first page shows
			// the empty view and keeps page at 0.
			if (page == 0) {
				adapter.clearItems();
			}
			if (users.isEmpty()) {
				if (page == 0) {
					stateView.showEmpty();
					adapter.notifyDataSetChangedSafely();
				} else {
					recyclerView.setNoMore(true);
				}
			} else {
				if (page == 0) {
					stateView.showLoadSuccess();
					adapter.addAllItems(users);
					adapter.notifyDataSetChangedSafely();
				} else {
					// The start index is taken before adding, so the inserted range begins at the
					// old item count.
					int start = adapter.getItemCount();
					adapter.addAllItems(users);
					adapter.notifyRangeInsertedSafely(start, users.size());
				}
				page++;
			}
		}

		// Runs after every outcome, whether success, empty or error, to end the refresh or
		// load-more state.
		recyclerView.refreshComplete(20);
	}

	// -------------- SearchableFragment -------------- //

	@Override
	public void search(String content) {
		keywords = content;
		// Refreshes only while visible; otherwise onVisibilityChanged runs the refresh when the
		// fragment is shown.
		if (isVisible()) {
			recyclerView.refresh();
		} else {
			pendingRefresh = true;
		}
	}

	// -------------- FollowClickListener -------------- //
	
	@Override
	public void onFollowClick(UserSearchVo user, boolean follow) {
		// Following goes through FollowUserActivity, whose RESULT_OK marks pendingFollowUser as
		// followed; the other case is handed to presenter.queryFriendInfo.
		if (follow) {
			pendingFollowUser = user;
			FollowUserActivity.start(this, REQUEST_FOLLOW, user.uid);
		} else {
			presenter.queryFriendInfo(user);
		}
	}


}
