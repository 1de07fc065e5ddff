/*
 * Shows the feed of posts from followed users, using the paging, pull-to-refresh and list of the
 * base post list fragment. The list is shown and loaded only for a logged-in session. Visibility
 * changes and login status both go through userStatus, which hides the list for guests and starts
 * a refresh when a logged-in user has an empty list.
 */
package com.weldalin.mzcz.mvp.view.community.post;

import android.os.Bundle;
import android.view.View;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.post.presenter.FeedContract;
import com.weldalin.mzcz.post.presenter.FeedPresenter;
import com.weldalin.mzcz.mvp.model.biz.Refreshable;

public class AttentionPostFragment extends BasePostListFragment<FeedContract.View2, FeedContract.Presenter> implements Refreshable, FeedContract.View2 {
    public static final String TYPE_ATTENTION = "attention";

    public static AttentionPostFragment newInstance() {
        return new AttentionPostFragment();
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        boolean isLogin = SessionManager.getSelf().isLogin();
        // Only the visible, logged-in state is passed to the base class; a hide or a guest state
        // is not forwarded.
        if (visible && isLogin) super.onVisibilityChanged(true);
        userStatus(isLogin);
    }

    @Override
    public void requestPage(int page) {
        presenter.loadPage(page);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_post_list;
    }

    @Override
    public void refresh() {
        if (recyclerView != null && isVisible()) {
            recyclerView.scrollToPosition(0);
            // Posting the refresh lets the scroll to position 0 run first.
            recyclerView.post(() -> refreshLayout.autoRefresh());
        }
    }

    @Override
    public void userStatus(boolean isLogin) {
        if (isLogin) {
            recyclerView.setVisibility(View.VISIBLE);
            // A refresh starts only when nothing is loaded yet, so coming back to a filled list
            // keeps its items.
            if (adapter.isItemsEmpty()) refreshLayout.autoRefresh();
        } else {
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public FeedContract.Presenter initPresenter() {
        return new FeedPresenter();
    }

    @Override
    protected String getTitle() {
        return "关注动态列表";
    }
}
