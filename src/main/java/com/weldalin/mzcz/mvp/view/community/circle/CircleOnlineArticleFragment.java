/*
 * Shows the users who watched a circle's articles as a horizontal avatar strip above a two-column
 * staggered grid of that circle's articles. onViewCreated wires the refresh layout, a Gloading
 * state layout, both adapters and the header, then starts a refresh. Pull-to-refresh loads the
 * strip and article page 1 together, load-more fetches the next article page, and the presenter
 * answers through showOnlineUserBehavior and showArticleList. These paths share the page field:
 * refresh and retry set it to 1, load-more increments it and a failed article load decrements it.
 * Clicks open a user's homepage, the parent CircleOnlineDialog's filter or an article's detail
 * screen.
 */
package com.weldalin.mzcz.mvp.view.community.circle;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.billy.android.loading.Gloading;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BasePermissionFragment;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.data.bean.dto.circle.QueryOnlineUserDataByBehaviorDto;
import com.weldalin.mzcz.data.bean.dto.circle.QueryOnlineUserDataByBehaviorParams;
import com.weldalin.mzcz.data.bean.vo.ArticleVo;
import com.weldalin.mzcz.data.bean.vo.circle.OnlineUserListVo;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.listener2.SimpleItemClickListener;
import com.weldalin.mzcz.circle.presenter.OnlineUserBehaviorContract;
import com.weldalin.mzcz.circle.presenter.OnlineUserPresenter;
import com.weldalin.mzcz.mvp.view.community.article.ArticleDetailActivity;
import com.weldalin.mzcz.mvp.view.community.circle.binder.OnlineUserItemBinder;
import com.weldalin.mzcz.mvp.view.community.circle.dialog.CircleOnlineDialog;
import com.weldalin.mzcz.mvp.view.community.homepage.HomepageActivity;
import com.weldalin.mzcz.mvp.view.community.homepage.binder.ArticleBinder;
import com.weldalin.mzcz.utils.ResourceUtils;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.MZRefresh;
import com.weldalin.mzcz.widget.rv.RecyclerViewHeader;
import com.weldalin.mzcz.widget.rv.StaggeredSpacingDecoration;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class CircleOnlineArticleFragment extends BasePermissionFragment<OnlineUserBehaviorContract.OnlineUserBehaviorView,
        OnlineUserBehaviorContract.OnlineUserBehaviorPresenter, Object> implements OnlineUserBehaviorContract.OnlineUserBehaviorView, OnRefreshLoadMoreListener, SimpleItemClickListener {
    private MZRefresh refreshLayout;
    private RecyclerView recyclerView;

    /**
     * Strip query fixed to "justWatchArticle:" with size 8 and page 1, built in onViewCreated and
     * reused by every refresh.
     */
    private QueryOnlineUserDataByBehaviorParams queryParams;
    private int circleId;
    /**
     * Article page number. It is 0 until the first refresh or retry sets it to 1, and it rises by
     * one per load-more and falls by one per failed load.
     */
    private int page;
    private Gloading.Holder stateLayout;
    private MultiTypeListAdapter<ArticleVo> articleAdapter;
    private RecyclerView headUserRecycler;
    private MultiTypeListAdapter<OnlineUserListVo> userAdapter;

    /**
     * Assigned in onAttach only when the parent fragment is a CircleOnlineDialog; otherwise it
     * stays null.
     */
    private CircleOnlineDialog parentListener;


    public static CircleOnlineArticleFragment newInstance(int circleId) {
        CircleOnlineArticleFragment fragment = new CircleOnlineArticleFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("circleId", circleId);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        //父Fragment监听
        if (getParentFragment() instanceof CircleOnlineDialog) {
            parentListener = (CircleOnlineDialog) getParentFragment();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_circle_online_ariticle, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments nothing below runs: no listeners, adapters, header or first load.
        if (getArguments() == null) return;

        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        recyclerView = view.findViewById(R.id.recyclerView);

        // The header view hosts the horizontal avatar strip; attachTo below places it above the
        // article grid.
        RecyclerViewHeader header = view.findViewById(R.id.RecyclerViewHeader);
        headUserRecycler = view.findViewById(R.id.recyclerViewHeadUser);

        // The retry callback reloads only the articles, starting again from page 1. The avatar
        // strip is not refetched.
        stateLayout = Gloading.getDefault().wrap(((ViewGroup) refreshLayout.getParent())).withRetry(() -> {
            page = 1;
            loadArticles();
        });


        this.circleId = getArguments().getInt("circleId");
        queryParams = new QueryOnlineUserDataByBehaviorParams();
        queryParams.circleId = circleId;
        queryParams.behavior = "justWatchArticle:";
        queryParams.size = 8; //头像列表只查前8个；
        queryParams.page = 1; //头像列表只查第一页；


        // Both adapters are created before the header is attached and before the refresh starts.
        initUserHeader();
        initArticleList();
        header.attachTo(recyclerView, true);

        refreshLayout.startRefresh();
    }


    private void initArticleList() {
        articleAdapter = new MultiTypeListAdapter<>(new ArrayList<>());
        ArticleBinder articleBinder = new ArticleBinder(this);
        articleBinder.setShowMore(false);
        articleAdapter.register(ArticleVo.class, articleBinder);
        recyclerView.addItemDecoration(new StaggeredSpacingDecoration(getContext()));
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(articleAdapter);

        refreshLayout.setOnRefreshLoadMoreListener(this);
        refreshLayout.setBackgroundColor(ResourceUtils.getColor(R.color.color_f4f9ff));

    }


    /**
     * Horizontal strip backed by userAdapter; its clicks reach onItemClick with positions in
     * userAdapter.
     */
    private void initUserHeader() {
        userAdapter = new MultiTypeListAdapter<>(new ArrayList<>());
        OnlineUserItemBinder binder = new OnlineUserItemBinder(this);
        userAdapter.register(OnlineUserListVo.class, binder);
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(getContext());
        linearLayoutManager1.setOrientation(RecyclerView.HORIZONTAL);
        headUserRecycler.setLayoutManager(linearLayoutManager1);
        headUserRecycler.setAdapter(userAdapter);
    }


    /**
     * Results come back through showArticleList, which reads page to decide between replacing and
     * appending.
     */
    private void loadArticles() {
        presenter.queryArticleList(circleId, page);
    }

    /**
     * Uses the fixed strip query; the result arrives in showOnlineUserBehavior.
     */
    private void loadOnlineUsers() {
        presenter.queryOnlineUserBehavior(queryParams);
    }


    @Override
    public void onItemClick(View view, int position) {
        /**
         * 判断是否是快速点击
         */
        if (ViewUtils2.isFastClick(view)) {
            return;
        }

        // position belongs to whichever adapter bound the clicked view: userAdapter for
        // relativeUser and articleAdapter for relativeArticle.
        switch (view.getId()) {
            case R.id.relativeUser:
                String userUuid = userAdapter.getItemAt(position).userUuid;
                // An empty userUuid marks the padding item appended in showOnlineUserBehavior.
                // That item opens the filter with TYPE_WATCH instead of a homepage.
                if (TextUtils.isEmpty(userUuid)) {
                    parentListener.showFilter(CircleOnlineDialog.TYPE_WATCH);
                } else {
                    HomepageActivity.start(getContext(), userUuid);
                }
                break;
            case R.id.relativeArticle:
                ArticleVo articleVo = articleAdapter.getItemAt(position);
                ArticleDetailActivity.start(getContext(), articleVo.postId);
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Incremented before the request. If that request fails, showArticleList steps it back, so
        // a failed page 2 leaves page at 1 and the next load-more asks for page 2 again.
        this.page++;
        loadArticles();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // A refresh reloads both the avatar strip and article page 1.
        this.page = 1;
        loadOnlineUsers();
        loadArticles();
    }


    @Override
    public OnlineUserPresenter initPresenter() {
        return new OnlineUserPresenter();
    }


    @Override
    public void showOnlineUserBehavior(QueryOnlineUserDataByBehaviorDto userDataByBehaviorDto, String err) {
        if (showError(err)) return;
        // An empty or missing user list leaves the current strip as it was.
        if (!CollectionUtils.isCollectionEmpty(userDataByBehaviorDto.userSimpleInfoList)) {
            // 8 users, the query size, gets one empty OnlineUserListVo appended, giving 9 items.
            // Its empty userUuid sends its click to the filter.
            if (userDataByBehaviorDto.userSimpleInfoList.size() == 8) {
                userDataByBehaviorDto.userSimpleInfoList.add(new OnlineUserListVo());
            }
            userAdapter.clearItems();
            userAdapter.addAllItems(userDataByBehaviorDto.userSimpleInfoList);
            userAdapter.notifyDataSetChangedSafely();
        }

    }


    /**
     * page 1 means a fresh load: existing articles are cleared before anything is added. An empty
     * page 1 calls stateLayout.showEmpty().
     */
    @Override
    public void showArticleList(List<ArticleVo> list, String errorMessage) {
        //关闭下拉刷新状态
        refreshLayout.finishRefreshOrLoad();

        if (showError(errorMessage)) {
            // Undoes the increment of the failed request. After a failed first refresh, page drops
            // from 1 to 0 until a retry or refresh sets it to 1 again.
            page--;
            // stateLayout.showLoadFailed() is used only when nothing is loaded, so a failed load-more keeps the
            // visible articles.
            if (articleAdapter.isItemsEmpty()) {
                stateLayout.showLoadFailed();
            }
        } else {
            //清空列表
            if (page == 1) {
                // Cleared only for page 1, so load-more pages are appended to what is shown.
                articleAdapter.clearItems();
                articleAdapter.notifyDataSetChangedSafely();
            }

            if (CollectionUtils.isCollectionEmpty(list)) {
                if (page == 1) {
                    if (stateLayout != null) {
                        stateLayout.showEmpty();
                    }
                }
                // Any empty page, first or later, switches off further load-more; only the first
                // page also shows the empty state.
                refreshLayout.setNoMoreData(true); //没有更多数据了
            } else {
                if (page == 1) {
                    if (stateLayout != null) {
                        stateLayout.showLoadSuccess();
                    }
                }

                //刷新界面
                int posStart = articleAdapter.getItemCount();
                articleAdapter.addAllRaw(list);
                articleAdapter.notifyAppendedSafely(posStart, list.size());
            }
        }
    }


    /**
     * Does nothing until onViewCreated has assigned refreshLayout.
     */
    public void refreshList() {
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();//刷新
        }
    }
}
