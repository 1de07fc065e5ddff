/*
 * Lists the newest posts and pages through them by cursor. The first request sends no id, and each
 * later request sends the time value of the last loaded item, which PostFeedPresenter receives
 * through loadById. Its refresh only scrolls back to the top.
 */
package com.weldalin.mzcz.mvp.view.community.post;

import android.os.Bundle;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.post.presenter.IdContract;
import com.weldalin.mzcz.post.presenter.PostFeedPresenter;
import com.weldalin.mzcz.data.bean.vo.PostVo;
import com.weldalin.mzcz.mvp.model.biz.Refreshable;

/**
 * 最新动态列表
 */
public class LatestPostFragment extends BasePostListFragment<IdContract.View2, IdContract.Presenter> implements Refreshable, IdContract.View2 {
    public static final String TYPE_LATEST = "latest";

    public static LatestPostFragment newInstance() {
        return new LatestPostFragment();
    }

    @Override
    public void requestPage(int page) {
        Long id = null;
        // Example: when page 2 is requested and items are loaded, the last item's time becomes the
        // cursor; page 0 or 1, or an empty list, sends null.
        if (page > 1 && !adapter.isItemsEmpty()) {
            // The cast assumes that the last list item is a PostVo.
            PostVo last = (PostVo) adapter.getItemAt(adapter.getSize() - 1);
            id = last.time;
        }
        presenter.loadById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_latest_post_list;
    }

    @Override
    public void refresh() {
        if (recyclerView != null && isVisible()) {
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    public IdContract.Presenter initPresenter() {
        return new PostFeedPresenter();
    }

    @Override
    protected String getTitle() {
        return "最新动态列表";
    }

}
