/*
 * Hosts the community home screen: a two-page ViewPager with a custom tab strip, plus header icons
 * for back, search, notices and a publish menu. onCreate builds the tab list and, after a restore,
 * puts surviving child fragments back into it. init then creates the pager adapter, which maps
 * each tab's integer key to a page fragment, wires the navigator to the same list and binds it to
 * the pager. User-status, toggle, refresh and double-tap events go to whichever child pages
 * implement the matching interface. showServiceDown swaps the list for a single fallback page.
 */
package com.weldalin.mzcz.mvp.view.community.homepage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.base.BaseBannerFragment;
import com.weldalin.mzcz.listener.ActionCallback;
import com.weldalin.mzcz.listener.ToggleCallback;
import com.weldalin.mzcz.listener.UserStatusListener;
import com.weldalin.mzcz.circle.UserStatusContract;
import com.weldalin.mzcz.circle.UserStatusPresenter;
import com.weldalin.mzcz.mvp.model.biz.BannerHolder;
import com.weldalin.mzcz.mvp.model.biz.BaseFragmentStatePagerAdapter;
import com.weldalin.mzcz.mvp.model.biz.CurrentUserHolder;
import com.weldalin.mzcz.mvp.model.biz.FragmentItem;
import com.weldalin.mzcz.mvp.model.biz.Refreshable;
import com.weldalin.mzcz.mvp.view.common.ServiceDownFragment;
import com.weldalin.mzcz.mvp.view.community.PublishMenuDialog;
import com.weldalin.mzcz.mvp.view.community.message.NoticePostActivity;
import com.weldalin.mzcz.mvp.view.community.post.PostHobbyListFragment;
import com.weldalin.mzcz.mvp.view.community.search.HomeSearchActivity;
import com.weldalin.mzcz.util.collection.SnackbarUtils;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.DoubleClickListener;
import com.weldalin.mzcz.utils.FragmentUtils;
import com.weldalin.mzcz.utils.NoticeUtils;
import com.weldalin.mzcz.utils.ResourceUtils;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.BoldPagerTitleView;
import com.weldalin.mzcz.widget.dialog.VerifyPhoneDialog;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * 社区主页
 */
public class CommunityMainFragment extends BaseBannerFragment<UserStatusContract.View2, UserStatusContract.Presenter, Object>
        implements UserStatusContract.View2,
        UserStatusListener, ToggleCallback, Refreshable, ActionCallback, View.OnClickListener, Dismissible,
        RecommendRefreshListener, DoubleClickListener.Callback {
    /**
     * Compared against requestCode in onActivityResult to choose which success message to show.
     */
    private static final int REQUEST_CODE_MOMENT_POST = 10;     // 动态发布
    private static final int REQUEST_CODE_SHORT_POST = 20;      // 短文发布

    private ImageView noticeIcon;
    private ImageView menuIcon;
    private ViewPager viewPager;
    private net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator navigator;
    /**
     * Shared by the pager adapter and the navigator adapter, so any change to it must be followed
     * by notifying both, as showServiceDown does.
     */
    private List<FragmentItem<Integer>> tabs;
    private BaseFragmentStatePagerAdapter<Integer> pagerAdapter;


    // ======== ======== ======== ======== ======== ======== ======== ======== ======== ========
    // Activity
    // ======== ======== ======== ======== ======== ======== ======== ======== ======== ========
    public static CommunityMainFragment newInstance() {
        return new CommunityMainFragment();
    }


    // ======== ======== ======== ======== ======== ======== ======== ======== ======== ========
    // 强弹通知提示
    // ======== ======== ======== ======== ======== ======== ======== ======== ======== ========
    private void savePopupShowTime() {
        // Hands banner2 and a preference key to the base class's banner logic; called when the
        // page becomes visible and from onAction.
        showBanner(BannerHolder.banner2, "SP_POPUP_MAIN_SHOW_TIME");
    }

    @Override
    public void onVisibilityChanged(boolean isShowing) {
        // Only the change to visible does any work; hiding is ignored.
        if (isShowing) {
            savePopupShowTime();
            // 刷新未读
            onRefresh();
        }
    }

    @Override
    public void dismiss() {
        // Snaps the menu icon back from the 45 degree rotation applied when the publish menu
        // opens; the 1 ms duration makes the reset effectively instant.
        menuIcon.animate().rotation(0).setDuration(1);
    }

    @Override
    public void onAction() {
        savePopupShowTime();
    }


    // ======== ======== ======== ======== ======== ======== ======== ======== ======== ========
    // ViewPager
    // ======== ======== ======== ======== ======== ======== ======== ======== ======== ========
    @Override
    public void init(@Nullable Object data, @Nullable Throwable error) {
        // ViewPager
        pagerAdapter = new BaseFragmentStatePagerAdapter<Integer>(getChildFragmentManager(), tabs) {
            @Override
            public Fragment newFragment(Integer position) {
                // Maps an Integer to a page: 0 builds the circle page, 1 the hobby list, and any
                // other value the fallback page. The tab keys set in onCreate and showServiceDown
                // are 0, 1 and -1.
                switch (position) {
                    case 1:
                        return PostHobbyListFragment.newInstance();
                    case 0:
                        return CommunityCircleFragment.newInstance();
                    default:
                        return ServiceDownFragment.newInstance();
                }
            }
        };

        // Indicator
        navigator = new net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator(requireContext());
        navigator.setAdapter(new net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Reads tabs live, so after showServiceDown the strip shrinks to one title once
                // navigator.notifyDataSetChanged runs.
                return tabs.size();
            }

            @Override
            @SuppressLint("ClickableViewAccessibility")
            public net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView getTitleView(Context context, int index) {
                FragmentItem<Integer> item = tabs.get(index);
                BoldPagerTitleView title = new BoldPagerTitleView(context);
                title.setText(item.title);
                title.setNormalColor(Color.parseColor("#98A2AB"));
                title.setSelectedColor(Color.parseColor("#2DBCFF"));
                // Tapping a title jumps the pager to that index; the strip position matches the
                // pager page because both read the same tabs list.
                title.setOnClickListener(v -> viewPager.setCurrentItem(index));
                title.setTextSize(14);
                // Also routes touches to DoubleClickListener with this fragment as the callback,
                // so a double tap on a title reaches onDoubleClick.
                title.setOnTouchListener(new DoubleClickListener(CommunityMainFragment.this));
                return title;
            }

            @Override
            public net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator getIndicator(Context context) {
                net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator indicator = new net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator(context);
                indicator.setMode(net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator.MODE_EXACTLY);
                indicator.setRoundRadius(DisplayUtils.dp3);
                indicator.setLineWidth(DisplayUtils.dpToPx(12.0F));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2));
                // The indicator line gets the transparent color, so the selected tab is marked
                // only by the title colors set above.
                indicator.setColors(androidx.core.content.ContextCompat.getColor(requireContext(), R.color.transparent));
                return indicator;
            }
        });

        // init
        View view = requireView();
        // The navigator already has its adapter before it is set on the indicator and bound to the
        // pager, and the pager gets its own adapter last.
        viewPager = view.findViewById(R.id.vp);
        MagicIndicator indicator = view.findViewById(R.id.indicator);
        indicator.setNavigator(navigator);
        net.lucode.hackware.magicindicator.ViewPagerHelper.bind(indicator, viewPager);
        viewPager.setAdapter(pagerAdapter);
    }

    // ======== ======== ======== ======== ======== ======== ======== ======== ======== ========
    // Listener
    // ======== ======== ======== ======== ======== ======== ======== ======== ======== ========

    /**
     * 当前页面双击处理
     */
    @Override
    public void onDoubleClick() {
        // Looks up the adapter's item at the pager's current index and refreshes it only if its
        // fragment implements Refreshable; the instanceof check also skips a page whose fragment
        // is still null.
        Fragment currentFragment = pagerAdapter.getItems().get(viewPager.getCurrentItem()).fragment;
        if (currentFragment instanceof Refreshable) {
            ((Refreshable) currentFragment).refresh();
        }
    }


    // ======== ======== ======== ======== ======== ======== ======== ======== ======== ========
    // Event
    // ======== ======== ======== ======== ======== ======== ======== ======== ======== ========
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_community_main;
    }

    @Override
    protected String getTitle() {
        return "同好";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // A canceled or failed result shows nothing.
        if (resultCode != Activity.RESULT_OK) return;
        if (requestCode == REQUEST_CODE_MOMENT_POST) {
            showToast("动态发布成功");
        } else if (requestCode == REQUEST_CODE_SHORT_POST) {
            // A short-post result without the r_p extra shows no toast at all; true shows the
            // published message and false shows the saved-to-drafts message.
            if (data != null && data.hasExtra("r_p")) {
                if (data.getBooleanExtra("r_p", false)) {
                    showToast("短文发布成功");
                } else {
                    showToast("短文已保存至草稿箱");
                }
            }
        }
    }


    // ======== ======== ======== ======== ======== ======== ======== ======== ======== ========
    // 初始化
    // ======== ======== ======== ======== ======== ======== ======== ======== ======== ========
    @Override
    protected void initView(View view, @Nullable Bundle savedInstanceState) {
        ViewUtils2.clearFocuses(view.findViewById(R.id.parentLayout)); // 清空焦点
        // Back, search, notice and menu all share onClick; only back bypasses the user checks in
        // handleHeaderAction.
        view.findViewById(R.id.back).setOnClickListener(this);
        view.findViewById(R.id.search).setOnClickListener(this);
        noticeIcon = view.findViewById(R.id.notice);
        noticeIcon.setOnClickListener(this);
        menuIcon = view.findViewById(R.id.imageOpenMenu);
        menuIcon.setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tabs are rebuilt on every creation, so after a restore the list holds new items whose
        // fragment references must be filled in below.
        tabs = new ArrayList<>(2);
        Integer communityKey = 0;
        tabs.add(new FragmentItem<>(communityKey, "社区"));
        Integer hobbyKey = 1;
        tabs.add(new FragmentItem<>(hobbyKey, "同好"));
        // After a restore the child fragment manager still holds the old pages, and each one is
        // put back into the slot for its type, so the adapter and the forwarding loops see that
        // existing instance.
        if (savedInstanceState != null) {
            // 恢复之前的Fragment引用
            for (Fragment fragment : getChildFragmentManager().getFragments()) {
                if (fragment instanceof CommunityCircleFragment) {
                    FragmentItem<Integer> item = tabs.get(0);
                    item.data = communityKey;
                    item.fragment = fragment;
                } else if (fragment instanceof PostHobbyListFragment) {
                    FragmentItem<Integer> item = tabs.get(1);
                    item.data = hobbyKey;
                    item.fragment = fragment;
                } else if (fragment instanceof ServiceDownFragment) {
                    FragmentItem<Integer> item = tabs.get(0);
                    item.data = communityKey;
                    item.fragment = fragment;
                }
            }
        } else {
            tabs.get(0).data = communityKey;
        }
    }


    /**
     * 设置用户状态
     */
    @Override
    public void onUserStatusChange(boolean isLogin) {
        // pagerAdapter is null until init runs, so events that arrive earlier are dropped.
        if (pagerAdapter != null) {
            for (FragmentItem<Integer> item : pagerAdapter.getItems()) {
                // Only pages that exist, implement the listener and are not detached receive the
                // change; a page whose fragment is still null misses it.
                if (item.fragment instanceof UserStatusListener && !item.fragment.isDetached()) {
                    ((UserStatusListener) item.fragment).onUserStatusChange(isLogin);
                }
            }
        }
    }


    /**
     * 设置Toggle位置
     */
    @Override
    public void onToggle(boolean loginToHide) {
        if (pagerAdapter != null) {
            for (FragmentItem<Integer> item : pagerAdapter.getItems()) {
                // Uses the same filter as onUserStatusChange, applied to ToggleCallback pages.
                if (item.fragment instanceof ToggleCallback && !item.fragment.isDetached()) {
                    ((ToggleCallback) item.fragment).onToggle(loginToHide);
                }
            }
        }
    }

    @Override
    public UserStatusContract.Presenter initPresenter() {
        return new UserStatusPresenter();
    }


    // ======== ======== ======== ======== ======== ======== ======== ======== ======== ========
    //
    // ======== ======== ======== ======== ======== ======== ======== ======== ======== ========
    @Override
    public void onRefresh() {
        // 刷新未读
        noticeIcon.setSelected(NoticeUtils.getPersonalCount() > 0);
    }

    @Override
    public void refresh() {
        // viewPager is set in init, so a refresh before that does nothing.
        if (viewPager == null) return;
        // Indexes tabs rather than the adapter's items, unlike onDoubleClick, and refreshes only a
        // fragment that FragmentUtils reports as available.
        FragmentItem<Integer> item = tabs.get(viewPager.getCurrentItem());
        if (item != null && FragmentUtils.isAvailable(item.fragment)) {
            if (item.fragment instanceof Refreshable) {
                ((Refreshable) item.fragment).refresh();
            }
        }
    }

    @Override
    public void refreshRecommend() {
    }

    /**
     * 服务器当机
     */
    public void showServiceDown() {
        // Replaces both tabs with one item keyed -1, which the adapter maps to the fallback page.
        // The adapter is flagged as changed before it is notified, and the navigator is notified
        // too so the strip shows a single title. init must have run first, since pagerAdapter and
        // navigator are set there.
        tabs.clear();
        tabs.add(new FragmentItem<>(-1, "社区"));
        pagerAdapter.setDataChanged(true);
        pagerAdapter.notifyDataSetChanged();
        navigator.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Drops repeat taps on the same view that isFastClick treats as too quick.
        if (ViewUtils2.isFastClick(v)) return;
        if (v.getId() == R.id.back) {
            requireActivity().onBackPressed();
        } else {
            handleHeaderAction(v);
        }
    }

    /**
     * Toolbar上的各个Action(需要登录)
     */
    private void handleHeaderAction(View v) {
        // When CurrentUserHolder reports a user, only a snackbar with that user name appears and
        // no header action runs; otherwise the action needs ensureLogin to return true.
        if (CurrentUserHolder.hasCurrentUser()) {
            SnackbarUtils.showDefault(requireActivity(), CurrentUserHolder.getUserName());
            return;
        }
        if (!SessionManager.ensureLogin(getContext())) return;

        switch (v.getId()) {
            case R.id.imageOpenMenu:
                // The icon rotates 45 degrees over 100 ms and the dialog is posted with the same
                // delay, so it opens as the rotation ends; dismiss rotates the icon back.
                menuIcon.animate().rotation(45).setDuration(100);
                menuIcon.postDelayed(() -> PublishMenuDialog.newInstance().show(getChildFragmentManager()), 100);
                break;
            case R.id.search:
                HomeSearchActivity.start(this);
                break;
            case R.id.notice:
                // When checkEmptyMzNumber returns true, the phone verification dialog opens
                // instead of the notice screen.
                if (SessionManager.getSelf().checkEmptyMzNumber()) {
                    VerifyPhoneDialog.newInstance(ResourceUtils.getString(R.string.get_mz_txt)).show(getFragmentManager());
                } else {
                    NoticePostActivity.start(requireContext());
                }
                break;
        }
    }

    @Override
    public void onUserProfileUpdate() {
    }


    @Override
    public void onSingleClick() {
    }

}
