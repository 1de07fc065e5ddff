/*
 * Lists friends matching a keyword, one page at a time, inside a parent screen. The keyword
 * arrives through the arguments built by newInstance. Pull-down refresh is disabled, so pages are
 * requested only through load-more or setRefreshing(true), and each request asks the presenter for
 * page pageNo + 1. The presenter answers in showFriends, which hands the page to
 * RecyclerViewUtils.refreshList and stores the page count it returns, so the next request moves
 * one page forward.
 */
package com.weldalin.mzcz.mvp.view.community.friend.search;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseBannerFragment;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.data.bean.vo.SearchFriendVo;
import com.weldalin.mzcz.data.binder.SearchFriendBinder;
import com.weldalin.mzcz.friend.search.FriendSearchContract;
import com.weldalin.mzcz.friend.search.FriendSearchPresenter;
import com.weldalin.mzcz.utils.RecyclerViewUtils;
import com.weldalin.mzcz.widget.FixLinearLayoutManager;
import com.weldalin.mzcz.widget.MZRefresh;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.List;

public class SearchFriendFragment extends BaseBannerFragment<FriendSearchContract.View2, FriendSearchContract.Presenter, Object>
      implements FriendSearchContract.View2, OnLoadMoreListener {

  private static final String ARG_KEYWORD = "p_s_v";

  /**
   * Its refresh gesture is turned off in initView and only load-more is active; showFriends ends
   * both states on every answer so no spinner is left running.
   */
  private MZRefresh refreshLayout;
  private RecyclerView recyclerView;
  private MultiTypeListAdapter<SearchFriendVo> adapter;
  private SearchChatRecordListener parentListener;

  private String keyword;
  /**
   * Number of the last page loaded; it is 0 before any answer, so the first request asks for page
   * 1.
   */
  private int pageNo = 0;

  /**
   * Example: with pageNo 0 this asks for page 1; once refreshList returns 1, the next call asks
   * for page 2.
   */
  private void loadData() {
    presenter.searchFriends(keyword, pageNo + 1);
  }

  public static SearchFriendFragment newInstance(String keyword) {
    Bundle args = new Bundle();
    args.putString(ARG_KEYWORD, keyword);

    SearchFriendFragment fragment = new SearchFriendFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  protected void initView(View view, @Nullable Bundle savedInstanceState) {
    refreshLayout = view.findViewById(R.id.refreshLayout);
    refreshLayout.setEnableRefresh(false);
    // This fragment itself receives the load-more events, and each one calls loadData.
    refreshLayout.setOnLoadMoreListener(this);

    adapter = new MultiTypeListAdapter<>();
    // parentListener is read here, so it must have been set in onAttach before the view is built.
    adapter.register(SearchFriendVo.class, new SearchFriendBinder(parentListener));

    recyclerView = view.findViewById(R.id.rv);
    recyclerView.setItemAnimator(null);
    recyclerView.setHasFixedSize(true);
    recyclerView.setLayoutManager(new FixLinearLayoutManager(requireContext()));
    recyclerView.setAdapter(adapter);
  }
  /**
   * Only true starts a load, and it continues from the current pageNo rather than starting again
   * from page 1.
   */
  public void setRefreshing(boolean isRefreshing) {
    if (isRefreshing) {
      loadData();
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Looks at the host context rather than a parent fragment; if the context does not implement
    // the listener, parentListener stays null.
    if (context instanceof SearchChatRecordListener) {
      parentListener = (SearchChatRecordListener) context;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle args = getArguments();
    if (args != null) {
      keyword = args.getString(ARG_KEYWORD);
    }
  }

  //**********************************************************************************************
  // 加载更多
  //**********************************************************************************************

  @Override
  public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
    loadData();
  }

  @Override
  public void showFriends(List<SearchFriendVo> list, String error) {
    // Called on every answer, even though refresh is disabled, so no refresh state is left open.
    refreshLayout.finishRefresh();
    if (showError(error)) {
      // Passing false tells the layout the load failed. pageNo is left unchanged, so the next
      // load-more asks for the same page again.
      refreshLayout.finishLoadMore(false);
      return;
    }
    // refreshList receives the current page, the new items and the refresh layout; its return
    // value becomes the pageNo that the next loadData adds one to.
    pageNo = RecyclerViewUtils.refreshList(recyclerView, adapter, pageNo, list, 0, refreshLayout, null, null);
  }

  //**********************************************************************************************
  // MVP
  //**********************************************************************************************

  @Override
  public FriendSearchContract.Presenter initPresenter() {
    return new FriendSearchPresenter();
  }

  @Override
  protected String getTitle() {
    return "搜索好友列表";
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_search_friend_list;
  }
}
