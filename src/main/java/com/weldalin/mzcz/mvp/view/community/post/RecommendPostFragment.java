/*
 * Shows the recommended feed, adding a banner binder to the shared post binders and an 8dp
 * coloured gap between items. initView reads the divider created in addDivider to colour the
 * refresh header. showPosts also adjusts it: on the first unfiltered page it counts two edges when
 * the list opens with a banner, otherwise one. Post taps open the detail screen from this
 * fragment.
 */
package com.weldalin.mzcz.mvp.view.community.post;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.post.presenter.RecommendPostContract;
import com.weldalin.mzcz.post.presenter.RecommendPostPresenter;
import com.weldalin.mzcz.data.bean.doo.Banners;
import com.weldalin.mzcz.data.bean.vo.PostVo;
import com.weldalin.mzcz.mvp.model.biz.BizMarker;
import com.weldalin.mzcz.mvp.model.biz.Refreshable;
import com.weldalin.mzcz.mvp.view.community.circle.binder.BannerBinder;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.widget.decoration.DividerDecoration;

import java.util.List;

/**
 * 描述：圈子Recommend    Fragment
 */
public class RecommendPostFragment extends BasePostListFragment<RecommendPostContract.View2, RecommendPostContract.Presenter> implements RecommendPostContract.View2, Refreshable {

    /**
     * 推荐类型
     */
    public static final String RECOMMEND_TYPE = "recommend";

    private BannerBinder bannerBinder;
    /**
     * Set in addDivider and used by initView and showPosts, so addDivider has to run before either
     * of them.
     */
    private DividerDecoration divider;
    public static RecommendPostFragment newInstance() {
        RecommendPostFragment fragment = new RecommendPostFragment();
        return fragment;
    }

    @Override
    protected String getTitle() {
        return "社区-圈儿-推荐";
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recommend_post_list;
    }

    @Override
    public void onPause() {
        super.onPause();
        if(bannerBinder != null) {
            bannerBinder.notifyBannerState(false);
        }
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // Runs after super.initView and relies on divider already existing; the refresh header
        // takes the divider's colour.
        refreshLayout.setPrimaryColors(divider.getColor());
    }

    @Override
    protected void initAdapter(Context context, MultiTypeListAdapter<BizMarker> adapter) {
        registerBinders(context, adapter);
        bannerBinder = new BannerBinder("推荐");
        adapter.register(Banners.class, bannerBinder);
    }

    @Override
    public void onVisibilityChanged(boolean hidden) {
        super.onVisibilityChanged(hidden);
        if(bannerBinder != null) {
            bannerBinder.notifyBannerState(hidden);
        }
    }

    @Override
    public void requestPage(int page) {
        presenter.loadPosts(page);
    }

    @Override
    public RecommendPostContract.Presenter initPresenter() {
        return new RecommendPostPresenter();
    }

    @Override
    protected void addDivider(Context context, RecyclerView recyclerView) {
        // Starts with one edge; showPosts raises it to two when the first page begins with a
        // banner.
        divider = new DividerDecoration(DisplayUtils.dpToPx(8.0F), ContextCompat.getColor(context, R.color.recommend)).setEdgeCount(1);
        recyclerView.addItemDecoration(divider);
    }

    @Override
    public void showPosts(List posts, String params) {
        // Only page 0 without params resets the count. For example, page 0 whose first item is a
        // Banners gives 2, page 0 of plain posts gives 1, and later pages keep the last value.
        if (params == null && page == 0) {
            if(!posts.isEmpty() && posts.get(0) instanceof Banners) {
                divider.setEdgeCount(2);
            } else {
                divider.setEdgeCount(1);
            }
        }
        // The edge count is changed before the base class displays the items.
        super.showPosts(posts, params);
    }

    @Override
    public void refresh() {
        if (refreshLayout != null) {
            recyclerView.scrollToPosition(0);
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void showPostDetail(PostVo postVo) {
        PostDetailActivity.start(this, 10, postVo);
    }

}
