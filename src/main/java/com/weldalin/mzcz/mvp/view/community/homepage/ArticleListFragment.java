/*
 * Shows one user's articles in a two-column staggered grid with pull-to-refresh and load-more. The
 * host (a parent fragment or activity implementing HomepageHost) is found in onAttach and supplies
 * the user id and avatar, so it must be set before any load or click. Each time the page becomes
 * visible it shows the loading placeholder and starts a refresh; onRefresh resets page to 0 and
 * asks the presenter for articles. showArticles gets the result and hands paging, empty and failed
 * states to RecyclerViewUtils.refreshList, whose return value becomes the next page. Item clicks
 * open either a share dialog or the article detail screen.
 */
package com.weldalin.mzcz.mvp.view.community.homepage;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.billy.android.loading.Gloading;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseBannerFragment;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.data.bean.vo.ArticleDetailVo;
import com.weldalin.mzcz.data.bean.vo.ArticleVo;
import com.weldalin.mzcz.listener2.SimpleItemClickListener;
import com.weldalin.mzcz.mvp.view.community.article.ArticleDetailActivity;
import com.weldalin.mzcz.mvp.view.community.homepage.binder.ArticleBinder;
import com.weldalin.mzcz.mvp.view.community.post.ShareDialog;
import com.weldalin.mzcz.circle.ArticleListContract;
import com.weldalin.mzcz.circle.ArticleListPresenter;
import com.weldalin.mzcz.utils.RecyclerViewUtils;
import com.weldalin.mzcz.utils.ResourceUtils;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.MZRefresh;
import com.weldalin.mzcz.widget.rv.StaggeredSpacingDecoration;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ArticleListFragment extends BaseBannerFragment<ArticleListContract.View2, ArticleListContract.Presenter, Object> implements
        ArticleListContract.View2,
        OnRefreshLoadMoreListener,
        com.sellarel.fdroid.mvp.FDPresenter.NoNetworkListener,
        SimpleItemClickListener {

  private HomepageHost host;
  private MultiTypeListAdapter<ArticleVo> adapter;
  private MZRefresh refreshLayout;
  private RecyclerView recyclerView;
  private Gloading.Holder loadHelper;
  /**
   * Page passed to the presenter as is. onRefresh sets it to 0 before loading, and after each
   * successful result it is replaced by the value refreshList returns.
   */
  private int page = 1;

  public static ArticleListFragment newInstance() {
    return new ArticleListFragment();
  }

  @Override
  @LayoutRes
  protected int getLayoutId() {
    return R.layout.include_layout_refresh_recyclerview;
  }

  @Override
  protected String getTitle() {
    return "个人主页-短文";
  }

  @Override
  public void showTotal(int total) {
    // 没用
  }

  @Override
  protected void initView(View view, @Nullable Bundle savedInstanceState) {
    refreshLayout = view.findViewById(R.id.refreshLayout);
    recyclerView = view.findViewById(R.id.recyclerView);

    // The status holder wraps the refresh layout's parent, so loading and failed views cover the
    // whole list area; retry reloads with the current page.
    loadHelper = Gloading.getDefault()
            .wrap((ViewGroup) refreshLayout.getParent())
            .withRetry(this::loadArticles);
    setupList();
  }

  @Override
  public void onVisibilityChanged(boolean isVisible) {
    if (isVisible) {
      // Posted to the view's queue so the placeholder and refresh start after the current
      // visibility callback returns; every time the page is shown again it reloads from scratch.
      refreshLayout.post(() -> {
        loadHelper.showLoading();
        refreshLayout.startRefresh();
      });
    }
  }

  @Override
  public void onAttach(@NonNull Context context) {
    super.onAttach(context);
    // A parent fragment that implements HomepageHost wins over the activity; if neither does, host
    // stays null.
    Fragment fragment = getParentFragment();
    if (fragment instanceof HomepageHost) {
      this.host = (HomepageHost) fragment;
    } else if (context instanceof HomepageHost) {
      this.host = (HomepageHost) context;
    }
  }

  /* ----------------------------------------------- init ---------------------------------------------------- */

  private void setupList() {
    adapter = new MultiTypeListAdapter<>(new ArrayList<>());
    adapter.register(ArticleVo.class, new ArticleBinder(this));

    recyclerView.addItemDecoration(new StaggeredSpacingDecoration(getContext()));
    recyclerView.setBackgroundColor(ResourceUtils.getColor(R.color.white));
    recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, RecyclerView.VERTICAL));
    recyclerView.setAdapter(adapter);
    refreshLayout.setOnRefreshLoadMoreListener(this);
  }

  private void loadArticles() {
    // Needs host to be set, because the user id comes from it.
    presenter.loadArticles(host.getHostUserId(), page);
  }

  /* ------------------------------------------------ callback ------------------------------------------------ */

  @Override
  public void showArticles(List<ArticleVo> articles, String error) {
    // The refresh or load-more spinner is stopped first, whether the result succeeded or failed.
    refreshLayout.finishRefreshOrLoad();
    if (!TextUtils.isEmpty(error)) {
      // On error, articles already on screen are kept; the failed view replaces the list only when
      // nothing has loaded yet.
      if (adapter.isItemsEmpty()) {
        loadHelper.showLoadFailed();
      }
      return;
    }

    page = RecyclerViewUtils.refreshList(recyclerView, adapter, page, articles, 0, refreshLayout, loadHelper, null);
  }

  @Override
  public void onItemClick(View view, int position) {
    // Fast repeated taps are dropped before the item is looked up.
    if (ViewUtils2.isFastClick(view)) return;
    ArticleVo articleDto = adapter.getItemAt(position);
    switch (view.getId()) {
      case R.id.imageArticleMore:
        // The share dialog takes a detail object, so one is filled from the list item's fields and
        // the avatar of the host's user, whose articles these are.
        ArticleDetailVo detailVo = new ArticleDetailVo();
        detailVo.articleId = articleDto.articleId;
        detailVo.uid = articleDto.uid;
        detailVo.summary = articleDto.summary;
        detailVo.coverUrl = articleDto.coverUrl;
        detailVo.title = articleDto.title;
        detailVo.avatar = host.getUserProfile().avatar;
        detailVo.nickname = articleDto.nickName;
        detailVo.mz = articleDto.mzOpenId;
        detailVo.postId = articleDto.postId;

        // The dialog is shown with the fragment manager returned by getFragmentManager().
        ShareDialog.newInstance(detailVo).show(getFragmentManager());
        break;
      case R.id.relativeArticle:
        // 跳转到指定文章
        ArticleDetailActivity.start(getContext(), articleDto.postId);
        break;
      default:
        break;
    }
  }

  @Override
  public void onRefresh(@NonNull RefreshLayout refreshLayout) {
    // Page 0 marks a fresh load, so refreshList can replace the list rather than append to it.
    page = 0;
    loadArticles();
  }

  @Override
  public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
    // Load-more reuses page as it was left by the last refreshList call.
    loadArticles();
  }

  @Override
  public void withoutNetwork(Object msg) {
    // Offline is sent down the error path, so the failed view appears only when the list is empty.
    showArticles(Collections.emptyList(), getString(R.string.network_unavailable));
  }

  @Override
  public ArticleListContract.Presenter initPresenter() {
    return new ArticleListPresenter();
  }

  @Override
  public void showLikeResult(int position, boolean isLike, String error) {
    // Returns when showError reports an error; a toast appears only for a like, not for an unlike.
    if (showError(error)) return;
    if (isLike) {
      showToast("点赞成功");
    }
  }
}
