/*
 * Shows a user's homepage posts on top of BasePostListFragment, adding two binders and a divider
 * whose excluded row depends on the presenter's current post. The isSelf argument, read in
 * onCreate, decides whether the empty view offers a post button, whether the per-post "more" menu
 * is shown, and whether the pin quota is fetched. loadSelfTopInfo fills topFreeCount and
 * topExpireTime through showSelfTopResult, and onTopToggle reads those two fields to choose
 * between pinning, a trial confirmation, a cancel confirmation and a VIP prompt. For users whose
 * userType is not 0, pinning goes straight to the presenter.
 */
package com.weldalin.mzcz.mvp.view.community.homepage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.billy.android.loading.Gloading;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.data.bean.dto.user.SelSeTopDynamicInfoDto;
import com.weldalin.mzcz.data.bean.vo.HomepagePostSelfVo;
import com.weldalin.mzcz.data.bean.vo.HomepagePostTopVo;
import com.weldalin.mzcz.data.bean.vo.PostVo;
import com.weldalin.mzcz.data.binder.HomepagePostTopBinder;
import com.weldalin.mzcz.data.binder.HomepagePostTopBinder2;
import com.weldalin.mzcz.mvp.model.biz.BizMarker;
import com.weldalin.mzcz.mvp.view.community.homepage.dialog.PostMoreDialog;
import com.weldalin.mzcz.mvp.view.community.post.BasePostListFragment;
import com.weldalin.mzcz.mvp.view.community.post.CommunityPostActivity;
import com.weldalin.mzcz.circle.DynamicPresenter;
import com.weldalin.mzcz.circle.PostContract;
import com.weldalin.mzcz.utils.ChineseNumberUtils;
import com.weldalin.mzcz.utils.ResourceUtils;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.utils.WebRouter;
import com.weldalin.mzcz.widget.decoration.DividerDecoration;
import com.weldalin.mzcz.widget.dialog.ConfirmDialog;

import java.util.List;

public class PostListFragment extends BasePostListFragment<PostContract.View2, PostContract.Presenter> implements PostContract.View2, View.OnClickListener {
  private static final String EXTRA_SELF_KEY = "EXTRA_SELF";
  /**
   * Request code for the post-composing screen; a RESULT_OK reply triggers a refresh in
   * onActivityResult.
   */
  private static final int REQUEST_CODE_BUY = 10;

  private HomepageHost host;
  private boolean isSelf;
  private DividerDecoration dividerDecoration;
  private View emptyView;
  /**
   * Parsed from the server's overtime field and compared with System.currentTimeMillis(), so it
   * must be epoch milliseconds.
   */
  private long topExpireTime;
  /**
   * Remaining free pin trials, set by showSelfTopResult and lowered by one after each successful
   * delete.
   */
  private int topFreeCount = 0;

  public static PostListFragment newInstance(boolean self) {
    Bundle bundle = new Bundle();
    bundle.putBoolean(EXTRA_SELF_KEY, self);

    PostListFragment fragment = new PostListFragment();
    fragment.setArguments(bundle);
    return fragment;
  }

  /**
   * Confirming opens the VIP purchase web route; cancelling does nothing.
   */
  private void showVipDialog(String tip) {
    ConfirmDialog
            .newInstanceWithButtons("提示", tip, "开通会员", "取消")
            .setListener((success, extra) -> {
              if (success) {
                WebRouter.openRoute(getContext(), "/personal/buyVip");
              }
            })
            .show(getFragmentManager());
  }

  @Override
  protected Gloading.Holder createErrorView() {
    // The status layout is inflated when the holder has none to reuse: each show of the page wraps
    // the list in a new holder (see initView). Later calls reuse the view passed in and emptyView.
    return Gloading.from((holder, view, status) -> {
      if (view == null) {
        view = LayoutInflater.from(holder.getContext()).inflate(R.layout.view_status_user_homepage, refreshLayout, false);
        // On your own page the empty state has a post button, and its parent container is the view
        // made visible as empty; on other pages the view with id empty is used.
        if (isSelf) {
          TextView tvPost = view.findViewById(R.id.post);
          tvPost.setOnClickListener(this);
          emptyView = (View) tvPost.getParent();
        } else {
          emptyView = view.findViewById(R.id.empty);
        }
      }
      // 状态 2 隐藏整个状态视图，状态 4 显示空视图
      switch (status) {
        case 2:
          view.setVisibility(View.GONE);
          break;
        case 4:
          emptyView.setVisibility(View.VISIBLE);
          break;
        // Any other status leaves the status view as it is.
        default:
          break;
      }
      return view;
    })
            .wrap((ViewGroup) refreshLayout.getParent())
            .withRetry(this::loadNextPage);
  }

  @Override
  protected String getTitle() {
    return "个人主页-动态";
  }

  @Override
  public void showTotal(int total) {
    // 不显示个数
  }

  @Override
  @LayoutRes
  protected int getLayoutId() {
    return R.layout.fragment_homepage_post;
  }

  @Override
  @Nullable
  public Integer getPostBgColor() {
    // Post items get a white background, while the list behind them is set to color_f4f9ff in
    // initView.
    return ResourceUtils.getColor(R.color.white);
  }

  @Override
  protected void initView(View view) {
    super.initView(view);
    // isSelf is already known here because onCreate runs before the view is built; only userType 0
    // has a pin quota to fetch.
    if (isSelf) {
      if (SessionManager.getSelf().userType == 0) {
        presenter.loadSelfTopInfo(SessionManager.getSelf().uuid);
      }
    }
    recyclerView.setBackgroundColor(ResourceUtils.getColor(R.color.color_f4f9ff));
  }

  /* --------------------------------------------- create ---------------------------------------------- */

  @Override
  protected void initAdapter(Context context, MultiTypeListAdapter<BizMarker> adapter) {
    // Binder registration is delegated to registerBinders, which keeps the base binders and then
    // adds the two top-entry binders.
    registerBinders(context, adapter);
  }

  @Override
  protected void addDivider(Context context, RecyclerView rv) {
    // Kept in a field so showPosts can change which position is left without a divider.
    dividerDecoration = new DividerDecoration(context, R.drawable.divider);
    rv.addItemDecoration(dividerDecoration);
  }

  @Override
  protected void registerBinders(Context context, MultiTypeListAdapter<BizMarker> adapter) {
    super.registerBinders(context, adapter);
    adapter.register(HomepagePostTopVo.class, new HomepagePostTopBinder2());
    adapter.register(HomepagePostSelfVo.class, new HomepagePostTopBinder());
  }

  /* --------------------------------------- call ------------------------------------- */

  @Override
  public PostContract.Presenter initPresenter() {
    return new DynamicPresenter();
  }

  @Override
  public void requestPage(int page) {
    // The base class calls this with the page to load; the user id comes from the host.
    presenter.loadPosts(host.getHostUserId(), page);
  }

  @Override
  public void showPosts(List<PostVo> posts, String error) {
    // When the presenter holds a post, position 1 gets no divider; otherwise no position is
    // excluded. This is set before super.showPosts so the new list is drawn with it.
    dividerDecoration.setExcludePosition(presenter.getPost() == null ? null : 1);
    super.showPosts(posts, error);
  }

  @Override
  public void onClick(View v) {
    if (ViewUtils2.isFastClick(v)) return;
    switch (v.getId()) {
      case R.id.post:
        // Opened for a result so a new post leads to a refresh when the screen returns RESULT_OK.
        CommunityPostActivity.start(this, REQUEST_CODE_BUY);
        break;
      default:
        break;
    }
  }

  private void confirmTop(String tip, PostVo post, boolean like) {
    ConfirmDialog
            .newInstanceWithButtons("提示", tip, "确定", "取消")
            .setListener((success, params) -> {
              if (success) {
                // Runs only after the user confirms; like is the pin state to apply.
                presenter.setLiked(post, like);
              }
            })
            .show(getFragmentManager());
  }

  @Override
  public boolean onClickUserMore(View v, PostVo post) {
    // Returning false on other users' pages shows no menu here; true tells the caller the click
    // was handled.
    if (!isSelf) {
      return false;
    }
    // The dialog is told whether this post equals the presenter's current post.
    PostMoreDialog dialog = PostMoreDialog.newInstance(post.equals(presenter.getPost()));
    dialog.setListener(new PostMoreDialog.PostMoreListener() {
      @Override
      public void onTopToggle(boolean top) {
        // For userType 0 the choice goes like this: with trials left, pinning asks to use one, and
        // unpinning does nothing. With none left and topExpireTime still ahead (for example an
        // hour from now), pinning shows the VIP prompt and unpinning asks to confirm cancelling.
        // With none left and the time passed, pinning shows the VIP prompt.
        if (SessionManager.getSelf().userType != 0) {
          presenter.setLiked(post, top);
        } else {
          if (topFreeCount > 0) {
            if (top) {
              confirmTop("滴滴滴，这里有1次置顶试用机会请查收，置顶动态将持续1周，请问是否消耗本次机会?", post, true);
            }
          } else {
            if (topExpireTime > System.currentTimeMillis()) {
              if (top) {
                showVipDialog("您的置顶试用机会已经消耗完毕，想替换置顶，请戳下方开通会员噢");
              } else {
                confirmTop("当前置顶尚未到期，取消后，将无法置顶动态，确认要取消此次置顶?", post, false);
              }
            } else {
              if (top) {
                showVipDialog("置顶功能已试用完毕，想获得完整功能，请戳下方开通会员噢");
              }
            }
          }
        }
      }

      @Override
      public void onDelete() {
        presenter.deletePost(post);
      }
    });
    // Shown with the child fragment manager, so the dialog belongs to this fragment.
    dialog.show(getChildFragmentManager());
    return true;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle args = getArguments();
    if (args != null) {
      // A missing argument leaves isSelf false, so the page behaves as another user's homepage.
      isSelf = args.getBoolean(EXTRA_SELF_KEY, false);
    }
  }

  /* --------------------------------------- callback ------------------------------------- */

  @Override
  public void onAttach(@NonNull Context context) {
    super.onAttach(context);
    // The same host lookup as the article list: a parent fragment first, then the activity.
    Fragment fragment = getParentFragment();
    if (fragment instanceof HomepageHost) {
      this.host = (HomepageHost) fragment;
    } else if (context instanceof HomepageHost) {
      this.host = (HomepageHost) context;
    }
  }

  @Override
  public void showDeleteResult(String error) {
    if (showError(error)) return;
    // After a successful delete the list scrolls to the top and reloads.
    recyclerView.scrollToPosition(0);
    refreshLayout.autoRefresh();
    // For example, a count of 1 drops to 0, and on your own page as userType 0 the quota is then
    // fetched again from the server.
    topFreeCount -= 1;
    if (topFreeCount <= 0 && SessionManager.getSelf().userType == 0 && isSelf) {
      presenter.loadSelfTopInfo(SessionManager.getSelf().uuid);
    }
  }

  @Override
  public void showSelfTopResult(int delTimes, SelSeTopDynamicInfoDto data, String error) {
    if (showError(error)) return;
    // The trial count and expiry are replaced as a whole by each successful result.
    topFreeCount = data.count;
    topExpireTime = ChineseNumberUtils.parseLong(data.overtime);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_BUY) {
      onRefresh(refreshLayout);
    }
  }
}
