/*
 * Lists the posts a user has published on the circle page, in circle mode. Each page loads through
 * a RecommendPostPresenter2, and PostDetailActivity opens from this fragment when a post is
 * chosen.
 */
package com.weldalin.mzcz.mvp.view.community.post;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.post.presenter.PostListContract2;
import com.weldalin.mzcz.post.presenter.RecommendPostPresenter2;
import com.weldalin.mzcz.data.bean.vo.PostVo;
import com.weldalin.mzcz.mvp.model.biz.BizMarker;
import com.weldalin.mzcz.mvp.model.biz.Refreshable;

/**
 * 描述：圈儿页面  用户发过的帖子
 */
public class UserPostFragment extends  BasePostListFragment<PostListContract2.View2, PostListContract2.Presenter> implements Refreshable, PostListContract2.View2 {

    public static UserPostFragment newInstance() {
        UserPostFragment fragment = new UserPostFragment();
        // circleMode is turned on for the instance before it is returned; no arguments are set.
        fragment.circleMode = true;
        return fragment;
    }

    @Override
    protected String getTitle() {
        return "社区-圈儿-用户";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_circle_post_list;
    }

    @Override
    protected void initAdapter(Context context, MultiTypeListAdapter<BizMarker> adapter) {
        registerBinders(context, adapter);
    }

    @Override
    public void requestPage(int page) {
        // The presenter receives only the page number, so this fragment passes no user to it.
        presenter.loadPosts(page);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void refresh() {
        // Guards calls made before the view exists; the list jumps to the top before the refresh
        // starts.
        if (refreshLayout != null) {
            recyclerView.scrollToPosition(0);
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void showPostDetail(PostVo postVo) {
        PostDetailActivity.start(this, 10, postVo);
    }

    @Override
    public PostListContract2.Presenter initPresenter() {
        return new RecommendPostPresenter2();
    }
}
