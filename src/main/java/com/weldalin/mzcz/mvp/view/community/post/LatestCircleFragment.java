/*
 * Shows the newest posts of the circle tab in circle mode. It asks a PostTimelinePresenter for
 * each page the base list requests and adds no binders beyond the shared ones.
 */
package com.weldalin.mzcz.mvp.view.community.post;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.post.presenter.PostListContract;
import com.weldalin.mzcz.post.presenter.PostTimelinePresenter;
import com.weldalin.mzcz.mvp.model.biz.BizMarker;
import com.weldalin.mzcz.mvp.model.biz.Refreshable;

/**
 * 描述：圈子tab最新tab的fragment
 */
public class LatestCircleFragment extends BasePostListFragment<PostListContract.View2, PostListContract.Presenter> implements Refreshable, PostListContract.View2 {

    public static LatestCircleFragment newInstance() {
        LatestCircleFragment fragment = new LatestCircleFragment();
        // The base-class flag circleMode is switched on here; this is the only setting this
        // factory makes.
        fragment.circleMode = true;
        return fragment;
    }


    @Override
    protected String getTitle() {
        return "首页-圈儿-最新";
    }


    @Override
    protected void initAdapter(Context context, MultiTypeListAdapter<BizMarker> adapter) {
        registerBinders(context, adapter);
    }

    @Override
    public void requestPage(int page) {
        // Only the page number reaches the presenter; this feed passes no other filter.
        presenter.loadPosts(page);
    }



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void refresh() {
        // Null until the view is created; scrolling to the top before autoRefresh starts the
        // refresh from the head of the list.
        if (refreshLayout != null) {
            recyclerView.scrollToPosition(0);
            refreshLayout.autoRefresh();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_circle_latest;
    }

    @Override
    public PostListContract.Presenter initPresenter() {
        return new PostTimelinePresenter();
    }
}
