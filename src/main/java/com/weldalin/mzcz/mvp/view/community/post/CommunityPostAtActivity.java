/*
 * Lets the user pick a friend to mention in a post and hands that friend back to the caller as the
 * activity result. The full friend list is requested once when the screen is created and shown
 * under a header row. A search panel is built the first time it is opened and pages through
 * results using a keyword and a page index. Both lists bind FriendVo rows with PostAtFriendBinder,
 * which is given this activity as its AtFriendView, so a tap on a row ends in atFriend, which sets
 * the result and leaves.
 */
package com.weldalin.mzcz.mvp.view.community.post;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.util.collection.SnackbarUtils;
import com.weldalin.mzcz.data.bean.doo.Friend;
import com.weldalin.mzcz.data.bean.vo.FriendVo;
import com.weldalin.mzcz.data.binder.PostAtFriendBinder;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.post.presenter.FriendContract;
import com.weldalin.mzcz.post.presenter.FriendPresenterImpl;
import com.weldalin.mzcz.utils.KeyboardUtils;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.FixLinearLayoutManager;
import com.weldalin.mzcz.widget.MZRefreshView;

import java.util.ArrayList;
import java.util.List;

public class CommunityPostAtActivity extends BaseActivity<FriendContract.FriendView, FriendContract.FriendPresenter, Object> implements FriendContract.FriendView, View.OnClickListener, AtFriendView {
    /**
     * Result key; the caller reads the chosen Friend from the returned Intent under this key.
     */
    public static final String EXTRA_FRIEND = "EXTRA_FRIEND";

    private LRecyclerView recyclerView;
    private MultiTypeListAdapter<FriendVo> friendAdapter;
    private LinearLayout searchLayout;
    private TextView searchCancelView;
    private TextView searchEmptyView;
    private LRecyclerView searchRecyclerView;
    private MultiTypeListAdapter<FriendVo> searchAdapter;

    private EditText searchInput;
    /**
     * Last keyword sent to the presenter, used for every page of one search. It starts empty and
     * is set back to empty when search is cancelled, so searching the same text again after
     * cancelling still runs a query.
     */
    private String keyword = "";
    /**
     * Index of the next page to request. At zero the next result replaces the list; it only
     * advances after a non-empty page, so an empty page leaves it unchanged.
     */
    private int pageIndex;
    
    /**
     * Uses startActivityForResult so the caller's result callback receives EXTRA_FRIEND under this
     * request code.
     */
    public static void start(Activity activity, int request) {
        activity.startActivityForResult(new Intent(activity, CommunityPostAtActivity.class), request);
    }

    public static void start(Fragment fragment, int request) {
        fragment.startActivityForResult(new Intent(fragment.getContext(), CommunityPostAtActivity.class), request);
    }

    @Override
    public void atFriend(Friend friend) {
        // The launching Intent is reused as the result carrier, so any extras it arrived with go
        // back along with the friend.
        setResult(RESULT_OK, getIntent().putExtra(EXTRA_FRIEND, friend));
        onBackPressed();
    }

    @Override
    protected void initViews() {
        findViewById(R.id.cancel).setOnClickListener(this);

        recyclerView = findViewById(R.id.rv);
        recyclerView.setLayoutManager(new FixLinearLayoutManager(this));
        friendAdapter = new MultiTypeListAdapter<>(new ArrayList<>());
        friendAdapter.register(FriendVo.class, new PostAtFriendBinder(this));
        // The adapter is wrapped in LRecyclerViewAdapter so a header can sit above the friends.
        // Load-more and pull-refresh are off because the whole list arrives in one call.
        recyclerView.setAdapter(addHeaderView(new LRecyclerViewAdapter(friendAdapter)));
        recyclerView.setLoadMoreEnabled(false);
        recyclerView.setPullRefreshEnabled(false);
    }

    @Override
    public void onClick(View v) {
        // Clicks for which isFastClick returns true are dropped before any branch runs.
        if (ViewUtils2.isFastClick(v)) {
            return;
        }
        switch (v.getId()) {
            case R.id.search: showSearchBar(); break;
            // Closing search clears the text, the keyword and the results, so the panel is empty
            // the next time it opens.
            case R.id.searchCancel: {
                searchLayout.setVisibility(View.GONE);
                searchInput.setText(null);
                keyword = "";
                searchAdapter.clear();
                searchAdapter.notifyDataSetChanged();

                // 隐藏键盘
                KeyboardUtils.hideKeyboard(searchInput);
            }
            break;
            case R.id.cancel: onBackPressed(); break;
            default: break;
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_post_at);
        // The list is requested only after the layout is set, and the answer comes back through
        // showFriends.
        presenter.loadFriends();
    }
    
    @Override
    public void showFriends(List<FriendVo> friends, String error) {
        // On error the current list is left as it was and only a snackbar is shown.
        if (error != null) {
            SnackbarUtils.showError(this, error);
        } else {
            friendAdapter.setItems(friends);
            friendAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showSearchFriends(List<FriendVo> searchFriends, String error) {
        // Worked case: a first page of 20 clears the list, fills it and moves pageIndex to 1, so
        // load-more asks for page 1. An empty later page only sets no-more.
        if (!showError(error)) {
            if (pageIndex == 0) {
                searchAdapter.clear();
            }
            if (searchFriends.isEmpty()) {
                if (pageIndex == 0) {
                    searchEmptyView.setVisibility(View.VISIBLE);
                    searchAdapter.notifyDataSetChanged();
                }
                // An empty page marks the end of the results, whatever page was asked for, so
                // load-more stops firing.
                searchRecyclerView.setNoMore(true);
            } else {
                if (pageIndex == 0) {
                    searchEmptyView.setVisibility(View.GONE);
                    searchAdapter.addAll(searchFriends);
                    searchAdapter.notifyDataSetChanged();
                } else {
                    // The count is read before the append so it gives the start of the inserted
                    // range. With 20 rows and 15 new ones, rows 20 to 34 are announced instead of
                    // redrawing the whole list.
                    int adapterCount = searchAdapter.getItemCount();
                    searchAdapter.addAll(searchFriends);
                    searchAdapter.notifyItemRangeInserted(adapterCount, searchFriends.size());
                }
                pageIndex++;
            }
        }
        // Pull-refresh is turned on only for the refresh() call in performSearch and is turned off
        // again here, whether or not there was an error, so the user cannot pull the search list.
        searchRecyclerView.setPullRefreshEnabled(false);
        // Ends the running refresh or load-more indicator, passing 20 as the page size.
        searchRecyclerView.refreshComplete(20);
    }

    @Override
    protected FriendContract.FriendPresenter initPresenter() {
        return new FriendPresenterImpl();
    }

    private void showSearchBar() {
        // The null check on searchLayout guards the whole set-up, so the views, listeners and
        // adapter are created once and reused on later openings.
        if (searchLayout == null) {
            searchLayout = findViewById(R.id.searchWrapper);
            searchEmptyView = findViewById(R.id.searchEmpty);
            // searchRecyclerView
            searchRecyclerView = findViewById(R.id.searchRV);
            searchRecyclerView.setLayoutManager(new FixLinearLayoutManager(this));
            MZRefreshView refreshView = new MZRefreshView(this);
            searchRecyclerView.setRefreshHeader(refreshView);
            // A refresh starts over at page 0. Load-more asks for the current pageIndex, which
            // showSearchFriends has already moved past the last non-empty page.
            searchRecyclerView.setOnRefreshListener(() -> {
                pageIndex = 0;
                requestSearch(pageIndex);
            });
            searchRecyclerView.setOnLoadMoreListener(() -> {
                requestSearch(pageIndex);
            });
            searchAdapter = new MultiTypeListAdapter<>(new ArrayList<>());
            searchAdapter.register(FriendVo.class, new PostAtFriendBinder(this));
            searchRecyclerView.setAdapter(new LRecyclerViewAdapter(searchAdapter));
            searchCancelView = findViewById(R.id.searchCancel);
            searchCancelView.setOnClickListener(this);
            searchInput = findViewById(R.id.searchInput);
            searchInput.setOnEditorActionListener((v, actionId, event) -> {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String text = v.getText().toString();
                    // Empty text is consumed without searching, and the keyboard stays open.
                    if (TextUtils.isEmpty(text)) {
                        return true;
                    }

                    // 隐藏键盘
                    KeyboardUtils.hideKeyboard(v);

                    performSearch(text);
                    return true;
                }
                return false;
            });
        }
        searchLayout.setVisibility(View.VISIBLE);
        // edit
        searchInput.requestFocus();
        // keyboard
        KeyboardUtils.showKeyboard(searchInput);
    }

    private void requestSearch(int index) {
        presenter.searchFriends(keyword, index);
    }

    /**
     * 查询打开列表，如果是新的关键字才进行查询
     */
    private void performSearch(String text) {
        // The same text as the last search does nothing. A new keyword turns pull-refresh on and
        // scrolls to the top, then refresh() starts the refresh path, whose listener resets
        // pageIndex to 0 before requesting.
        if (!text.equals(keyword)) {
            keyword = text;
            searchRecyclerView.setPullRefreshEnabled(true);
            searchRecyclerView.scrollToPosition(0);

            searchRecyclerView.refresh();
        }
    }

    private RecyclerView.Adapter addHeaderView(LRecyclerViewAdapter recyclerAdapter) {
        // The header is inflated against recyclerView for layout params but not attached (false);
        // the wrapping adapter adds it, and its clicks go to onClick.
        TextView headerView = (TextView) getLayoutInflater().inflate(R.layout.activity_community_post_at_header, recyclerView, false);
        headerView.setOnClickListener(this);
        recyclerAdapter.addHeaderView(headerView);
        return recyclerAdapter;
    }

}
