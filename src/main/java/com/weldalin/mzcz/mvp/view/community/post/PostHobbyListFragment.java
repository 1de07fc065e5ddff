/*
 * Shows the hobby post feed on top of BasePostListFragment, which owns refreshLayout,
 * recyclerView, page and the shared binders. When the user is logged out, a login banner is
 * inserted above the refresh layout, and login changes swap the banner and reload the list. Pages
 * are requested from the presenter by number. On each successful first page, the divider's
 * excluded row is recalculated depending on whether a head item leads the list.
 */
package com.weldalin.mzcz.mvp.view.community.post;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.data.bean.vo.PostHobbyHeadVo;
import com.weldalin.mzcz.data.bean.vo.PostVo;
import com.weldalin.mzcz.data.binder.PostHobbyHeadBinder;
import com.weldalin.mzcz.listener.UserStatusListener;
import com.weldalin.mzcz.mvp.model.biz.BizMarker;
import com.weldalin.mzcz.mvp.model.biz.Refreshable;
import com.weldalin.mzcz.post.presenter.HobbyPostContract;
import com.weldalin.mzcz.post.presenter.HobbyPostPresenter;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.widget.decoration.DividerDecoration;

import java.util.List;

/**
 * 动态-同好
 */
public class PostHobbyListFragment extends BasePostListFragment<HobbyPostContract.View2, HobbyPostContract.Presenter>
        implements Refreshable, HobbyPostContract.View2, UserStatusListener {
    /**
     * The divider is kept as a field so showPosts can change its excluded position, and addDivider
     * must assign it before the first page arrives.
     */
    private DividerDecoration divider;

    public static PostHobbyListFragment newInstance() {
        return new PostHobbyListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_post_hobby_list;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        updateLoginBanner(SessionManager.isLoggedIn());
    }

    @Override
    public void onUserStatusChange(boolean isLoggedIn) {
        // Status changes that arrive before the view exists are ignored, because updateLoginBanner
        // and refresh both dereference refreshLayout.
        if (refreshLayout != null) {
            updateLoginBanner(isLoggedIn);
            refresh();
        }
    }

    @Override
    public void onUserProfileUpdate() {}

    @Override
    public void refresh() {
        if (refreshLayout != null) {
            // The list returns to its first item before autoRefresh starts reloading.
            recyclerView.scrollToPosition(0);
            refreshLayout.autoRefresh();
        }
    }

    // 未登录时在列表上方显示登录提示
    private void updateLoginBanner(boolean isLoggedIn) {
        // The banner lives in refreshLayout's parent, which must be a FrameLayout for the
        // LayoutParams casts below. The inflated banner's root must carry the loginWrapper id, so
        // lookup finds it, removeView can detach it, and repeated logged-out calls do not stack
        // banners.
        ViewGroup parent = (ViewGroup) refreshLayout.getParent();
        FrameLayout banner = parent.findViewById(R.id.loginWrapper);
        // Both branches act only when the banner state differs, so calling this repeatedly with
        // the same status changes nothing.
        if (isLoggedIn) {
            if (banner != null) {
                parent.removeView(banner);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) refreshLayout.getLayoutParams();
                params.topMargin = 0;
                refreshLayout.requestLayout();
            }
        }
        else {
            if (banner == null) {
                View view = getLayoutInflater().inflate(R.layout.fragment_post_hobby_list_login, parent, false);
                View button = view.findViewById(R.id.login);
                button.setOnClickListener(v -> SessionManager.ensureLogin(requireContext()));
                // The banner is added at index 0 and the list is pushed down by a 50 dp top margin
                // so the banner sits above it. The logged-in branch resets that margin to 0.
                parent.addView(view, 0);

                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) refreshLayout.getLayoutParams();
                params.topMargin = DisplayUtils.dpToPx(50.0F);
                refreshLayout.requestLayout();
            }
        }
    }

    @Override
    public HobbyPostContract.Presenter initPresenter() {
        return new HobbyPostPresenter();
    }

    @Override
    protected String getTitle() {
        return "动态-同好";
    }

    @Override
    protected void addDivider(Context context, RecyclerView recyclerView) {
        divider = new DividerDecoration(context, R.drawable.divider);
        recyclerView.addItemDecoration(divider);
    }

    @Override
    protected void initAdapter(Context context, MultiTypeListAdapter<BizMarker> adapter) {
        registerBinders(context, adapter);
        // Shared post binders are registered first, then the head type that can appear at the
        // start of the first page.
        adapter.register(PostHobbyHeadVo.class, new PostHobbyHeadBinder());
    }

    @Override
    public void requestPage(int page) {
        presenter.loadPosts(page);
    }

    @Override
    public void showPosts(List<PostVo> posts, String errMsg) {
        // Exclusion is recalculated only for an error-free first page, and later pages keep
        // whatever the first page set.
        if (errMsg == null && page == 0) {
            // With a head item at index 0 the first post (index 1, also the extra position when
            // logged out) gets no divider. divider comes from addDivider, which must have run first.
            if (posts.size() > 0 && posts.get(0) instanceof PostHobbyHeadVo) {
                divider.setExcludePosition(1);
            }
            else {
                // Without a head item, the exclusion is cleared with null, so the first post also
                // gets a divider.
                divider.setExcludePosition(null);
            }
        }
        // Rendering, paging and error display are left to the base class after the divider is
        // adjusted.
        super.showPosts(posts, errMsg);
    }
}
