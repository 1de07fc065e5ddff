/*
 * Shows the circle feed: a row of circles, a banner header and the user's circle posts, with a
 * login prompt above the list for guests. Login state is read from SessionManager when the view is
 * built, and later changes arrive through onUserStatusChange, which swaps the prompt and reloads.
 * Item clicks go to the circle detail, circle list or login screens. Two of those screens are
 * started for a result, and onActivityResult reloads the feed when they report a change. Banner
 * scrolling follows pause and visibility through the kept header binder.
 */
package com.weldalin.mzcz.mvp.view.community.post;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.hzn.lib.EasyTransitionOptions;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.listener2.ItemClickListener;
import com.weldalin.mzcz.post.presenter.MyCircleContract;
import com.weldalin.mzcz.post.presenter.MyCircleFeedPresenter;
import com.weldalin.mzcz.data.bean.doo.Banners;
import com.weldalin.mzcz.data.bean.dto.circle.CircleListSimpleDto;
import com.weldalin.mzcz.data.bean.vo.PostVo;
import com.weldalin.mzcz.data.bean.vo.circle.DynamicCircleListVo;
import com.weldalin.mzcz.listener.UserStatusListener;
import com.weldalin.mzcz.mvp.model.biz.BizMarker;
import com.weldalin.mzcz.mvp.model.biz.Refreshable;
import com.weldalin.mzcz.mvp.view.auth.LoginActivity;
import com.weldalin.mzcz.mvp.view.community.circle.CircleAllActivity;
import com.weldalin.mzcz.mvp.view.community.circle.CircleClassifyListActivity;
import com.weldalin.mzcz.mvp.view.community.circle.CircleDetailsActivity;
import com.weldalin.mzcz.mvp.view.community.circle.CircleListUserActivity;
import com.weldalin.mzcz.mvp.view.community.circle.binder.BannerBinder;
import com.weldalin.mzcz.mvp.view.community.search2.DynamicCircleBinder;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.widget.decoration.DividerDecoration;

import java.util.List;

public class CirclePostFragment2 extends BasePostListFragment<MyCircleContract.View2, MyCircleContract.Presenter> implements MyCircleContract.View2, Refreshable, UserStatusListener, ItemClickListener {
    /**
     * Request code for the circle list screens opened from the more link; any OK result reloads
     * the feed.
     */
    private static final int REQUEST_CIRCLE_CHANGE = 1201;
    /**
     * Request code for the all-circles screen; its result reloads the feed only when it carries a
     * true RESULT_CIRCLE_NUMBER_STATUS extra.
     */
    public static final int REQUEST_CIRCLE_ALL = 1202;
    /**
     * Kept so that onPause and onVisibilityChanged can stop or restart the banner.
     */
    private BannerBinder followHeader;// 关注用户列表banner
    /**
     * Kept so that showPosts can change its edge count on the first page.
     */
    private DividerDecoration dividerDecoration;

    public static CirclePostFragment2 newInstance() {
        return new CirclePostFragment2();
    }

    /**
     * Adds or removes the login prompt as the first child of the refresh layout's parent. Whether
     * the prompt is present is checked by looking up R.id.loginWrapper, so a call changes the
     * layout only when the state differs from what is shown. While the prompt is shown, the
     * refresh layout is pushed down by a 50dp top margin; the margin goes back to 0 when the
     * prompt is removed. The cast requires that parent to be a FrameLayout.
     */
    private void updateLoginBanner(boolean isLogin) {
        ViewGroup parent = (ViewGroup) refreshLayout.getParent();
        FrameLayout loginWrapper = parent.findViewById(R.id.loginWrapper);
        if (isLogin) {
            if (loginWrapper != null) {
                parent.removeView(loginWrapper);
                // 因为位移使用了 margin top
                ((FrameLayout.LayoutParams) refreshLayout.getLayoutParams()).topMargin = 0;
                refreshLayout.requestLayout();
            }
        } else {
            if (loginWrapper == null) {
                View loginView = getLayoutInflater().inflate(R.layout.fragment_post_circle_login, parent, false);
                // The login button hands off to SessionManager.ensureLogin with the fragment's
                // context.
                loginView.findViewById(R.id.login).setOnClickListener(v -> SessionManager.ensureLogin(requireContext()));
                parent.addView(loginView, 0);
                // 因为位移使用了 margin top
                ((FrameLayout.LayoutParams) refreshLayout.getLayoutParams()).topMargin = DisplayUtils.dpToPx(50.0F);
                refreshLayout.requestLayout();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (followHeader != null) followHeader.notifyBannerState(false);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // The prompt is set once from the current session when the view is built; later changes
        // come through onUserStatusChange.
        updateLoginBanner(SessionManager.getSelf().isLogin());
    }

    @Override
    protected void initAdapter(Context context, MultiTypeListAdapter<BizMarker> adapter) {
        // The base binders are registered first, then the circle row binder with this fragment as
        // its click listener, then the banner binder.
        registerBinders(context, adapter);
        adapter.register(DynamicCircleListVo.class, new DynamicCircleBinder(this));

        followHeader = new BannerBinder("关注");
        adapter.register(Banners.class, followHeader);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (followHeader != null) {
            // 可见时重新开始滚动，隐藏时停止
            followHeader.notifyBannerState(visible);
        }
    }

    @Override
    public void requestPage(int page) {
        presenter.loadPosts(page);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CIRCLE_CHANGE) {
                refreshLayout.autoRefresh();
            } else if (requestCode == REQUEST_CIRCLE_ALL) {
                // If the extra is missing, the default of false means no reload.
                if (data.getBooleanExtra("RESULT_CIRCLE_NUMBER_STATUS", false)) {
                    refreshLayout.autoRefresh();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_post_circle;
    }

    @Override
    public void onItemClick(View view, int position, int indexOfGroup, int type) {
        // 游客不能点击
        if (!SessionManager.getSelf().isLogin()) {
            LoginActivity.start(getContext());
            return;
        }
        if (adapter.getItemAt(position) instanceof DynamicCircleListVo) {
            DynamicCircleListVo dy = (DynamicCircleListVo) adapter.getItemAt(position);
            switch (view.getId()) {
                case R.id.relativeCircleitemView:
                    // indexOfGroup picks the clicked circle inside the row's circleList.
                    CircleListSimpleDto circleListDto = dy.circleList.get(indexOfGroup);
                    // A circle entry tagged "发现更多" opens the full circle list instead of a
                    // circle's details.
                    if (circleListDto.tagName.equals("发现更多")) {
                        CircleAllActivity.start(this, REQUEST_CIRCLE_ALL);
                        return;
                    }
                    int circleId = circleListDto.id;
                    String imgUrl = circleListDto.circleUrl;
                    // The cover image is the shared element for the transition to the detail
                    // screen.
                    EasyTransitionOptions options = EasyTransitionOptions.makeTransitionOptions(getActivity(),
                            view.findViewById(R.id.imageCircleCover));
                    CircleDetailsActivity.start(getContext(), circleId, imgUrl, circleListDto.facusStatus, options);
                    break;
                case R.id.textMoreCircle:
                    // showType picks the target list; a value other than the three listed cases
                    // leaves the click with no effect.
                    switch (dy.showType) {
                        case "recommendType":
                        case "noLoginRecommend":
                            // Both recommendation types open the classify list with id -1 and the
                            // "为你推荐" title.
                            CircleClassifyListActivity.start(this, -1, "为你推荐", REQUEST_CIRCLE_CHANGE);
                            break;
                        case "focusType":
                            // The followed-circle type opens the current user's own circle list,
                            // keyed by the session uuid.
                            CircleListUserActivity.start(this,
                                    SessionManager.getSelf().uuid, "EXTRA_FROM_DYNAMIC_CIRCLE", REQUEST_CIRCLE_CHANGE);
                            break;
                    }
                    break;
            }
        }
    }

    @Override
    public void onUserStatusChange(boolean isLogin) {
        // A null refresh layout means the view is not created yet, so there is nothing to update.
        if (refreshLayout != null) {
            // 刷新ui
            updateLoginBanner(isLogin);
            refresh();
        }
    }

    @Override
    public void refresh() {
        // Unlike the other feeds, this refresh does not check visibility: it scrolls to the top
        // and starts the refresh at once.
        if (refreshLayout != null) {
            recyclerView.scrollToPosition(0);
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void onUserProfileUpdate() {
    }

    @Override
    public MyCircleFeedPresenter initPresenter() {
        return new MyCircleFeedPresenter();
    }

    @Override
    protected void addDivider(Context context, RecyclerView recyclerView) {
        dividerDecoration = new DividerDecoration(context, R.drawable.divider);
        recyclerView.addItemDecoration(dividerDecoration);
    }

    @Override
    public void showPosts(List<PostVo> postList, String lastPostId) {
        // 第一页
        if (lastPostId == null && page == 0) {
            // Example: a guest whose first item is a circle row gets edge count 1; a logged-in
            // user, or a first page that is empty or starts with a post, gets null.
            if (postList.size() > 0 && postList.get(0) instanceof DynamicCircleListVo) {
                if (!SessionManager.isLoggedIn()) {
                    dividerDecoration.setEdgeCount(1);
                } else {
                    dividerDecoration.setEdgeCount(null);
                }

            } else {
                dividerDecoration.setEdgeCount(null);
            }
        }
        super.showPosts(postList, lastPostId);
    }

    @Override
    protected String getTitle() {
        return "动态-关注";
    }
}
