/*
 * Short-post feed under the circle section. It uses ArticleFeedPresenter and adds a banner type to
 * the shared post binders. When the first page begins with a Banners item, the divider's edge
 * count changes from 1 to 2. The banner is paused or resumed as the fragment pauses or changes
 * visibility.
 */
package com.weldalin.mzcz.mvp.view.community.post;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.post.presenter.ArticleFeedPresenter;
import com.weldalin.mzcz.post.presenter.PageContract;
import com.weldalin.mzcz.data.bean.doo.Banners;
import com.weldalin.mzcz.data.bean.vo.PostVo;
import com.weldalin.mzcz.mvp.model.biz.BizMarker;
import com.weldalin.mzcz.mvp.model.biz.Refreshable;
import com.weldalin.mzcz.mvp.view.community.circle.binder.BannerBinder;
import com.weldalin.mzcz.widget.decoration.DividerDecoration;

import java.util.List;

/**
 * 社区-圈儿-短文
 */
public class ShortPostListFragment extends BasePostListFragment< PageContract.View2, PageContract.Presenter >
        implements Refreshable, PageContract.View2 {
    
    private DividerDecoration divider;
    private BannerBinder bannerBinder;
    
    public static ShortPostListFragment newInstance() {
        ShortPostListFragment fragment = new ShortPostListFragment();
        // Marks the instance as being in circle mode; the base class stores the flag but does not
        // read it.
        fragment.circleMode = true;
        return fragment;
    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_circle_post_list;
    }
    
    @Override
    protected void addDivider( Context context, RecyclerView rv ) {
        // The decoration is kept in a field so showPosts can change its edge count later.
        divider = new DividerDecoration(context, R.drawable.divider)
                .setEdgeCount(1);
        rv.addItemDecoration(divider);
    }
    
    @Override
    protected void initAdapter( Context context, MultiTypeListAdapter< BizMarker > adapter ) {
        registerBinders(context, adapter);
        // Registered after the post binders, so Banners items in the page list get their own row
        // type.
        bannerBinder = new BannerBinder("短文");
        adapter.register(Banners.class, bannerBinder);
    }
    
    @Override
    public void onPause() {
        super.onPause();
        if (bannerBinder != null) {
            bannerBinder.notifyBannerState(false);
        }
    }
    
    @Override
    public void onVisibilityChanged( boolean visibility ) {
        // The base call runs first so the view and bannerBinder exist on first visibility; before
        // that bannerBinder is null and the call is skipped.
        super.onVisibilityChanged(visibility);
        if (bannerBinder != null) {
            bannerBinder.notifyBannerState(visibility);
        }
    }
    
    @Override
    public void requestPage( int page ) {
        // Forwards the page number from loadNextPage unchanged, 1 after a refresh.
        presenter.loadPage(page);
    }
    
    @Override
    public void refresh() {
        // Does nothing before the view is built; otherwise it jumps to the top, then starts the
        // refresh animation, which leads to onRefresh.
        if (refreshLayout != null) {
            recyclerView.scrollToPosition(0);
            refreshLayout.autoRefresh();
        }
    }
    
    @Override
    public void showPosts( List list, String error ) {
        // Runs before super.showPosts updates page, so page == 0 means this result is the first
        // page after a refresh.
        if (error == null && page == 0 && !list.isEmpty()) {
            Object item = list.get(0);
            if (item instanceof Banners) {
                // Example: a first page of [Banners, post, …] gives edge count 2, while [post, …]
                // gives 1.
                divider.setEdgeCount(2);
            } else {
                divider.setEdgeCount(1);
            }
        }
        super.showPosts(list, error);
    }
    
    @Override
    public void showPostDetail( PostVo post ) {
        PostDetailActivity.start(this, REQUEST_POST_DETAIL, post);
    }
    
    @Override
    public PageContract.Presenter initPresenter() {
        return new ArticleFeedPresenter();
    }
    
    @Override
    protected String getTitle() {
        return "社区-圈儿-短文";
    }
}
