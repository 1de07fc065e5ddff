/*
 * Hosts the community "circle" page as a ViewPager of child fragments under a MagicIndicator title
 * strip, with one page per entry in the shared tabs list. onCreate creates that list, init builds
 * the pager adapter and the navigator over it, and showTabs later rebuilds it from the presenter's
 * result, notifying both consumers. The adapter picks each page's fragment class from the entry's
 * tab key. Login changes, show/hide toggles and refresh requests are passed on to the child
 * fragments, and selecting the "recommend" page asks an optional parent fragment to refresh.
 */
package com.weldalin.mzcz.mvp.view.community.homepage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.h.analytics.StatisticsManager;
import com.weldalin.mzcz.base.BaseBannerFragment;
import com.weldalin.mzcz.listener.ActionCallback;
import com.weldalin.mzcz.listener.ToggleCallback;
import com.weldalin.mzcz.listener.UserStatusListener;
import com.weldalin.mzcz.data.bean.vo.CommunityMainTabVo;
import com.weldalin.mzcz.circle.CommunityMainTabContract;
import com.weldalin.mzcz.circle.CommunityMainTabPresenter;
import com.weldalin.mzcz.mvp.model.biz.BannerHolder;
import com.weldalin.mzcz.mvp.model.biz.BaseFragmentStatePagerAdapter;
import com.weldalin.mzcz.mvp.model.biz.CurrentUserHolder;
import com.weldalin.mzcz.mvp.model.biz.FragmentItem;
import com.weldalin.mzcz.mvp.model.biz.Refreshable;
import com.weldalin.mzcz.mvp.view.auth.LoginActivity;
import com.weldalin.mzcz.mvp.view.common.ServiceDownFragment;
import com.weldalin.mzcz.mvp.view.community.circle.CircleAllActivity;
import com.weldalin.mzcz.mvp.view.community.circle.CircleHomeFragment;
import com.weldalin.mzcz.mvp.view.community.post.BasePostListFragment;
import com.weldalin.mzcz.mvp.view.community.post.CirclePostFragment;
import com.weldalin.mzcz.mvp.view.community.post.CirclePostFragment2;
import com.weldalin.mzcz.mvp.view.community.post.LatestCircleFragment;
import com.weldalin.mzcz.mvp.view.community.post.RecommendPostFragment;
import com.weldalin.mzcz.mvp.view.community.post.ShortPostListFragment;
import com.weldalin.mzcz.mvp.view.community.post.UserPostFragment;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.util.collection.SnackbarUtils;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.FragmentUtils;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.BoldPagerTitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * 圈儿模块
 */
public class CommunityCircleFragment extends BaseBannerFragment<CommunityMainTabContract.View2, CommunityMainTabContract.Presenter, Object>
        implements CommunityMainTabContract.View2, UserStatusListener, ToggleCallback, ActionCallback, Refreshable, View.OnClickListener {
    /**
     * Shared by the pager adapter and the navigator, which reads its size and names directly, so
     * every change to it must notify both.
     */
    private List<FragmentItem<CommunityMainTabVo>> tabs;
    private BaseFragmentStatePagerAdapter<CommunityMainTabVo> pagerAdapter;
    private net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator magicNavigator;
    private ViewPager viewPager;
    /**
     * Set in onAttach only when the parent fragment implements the interface; null otherwise, and
     * recommend-page refreshes are then skipped.
     */
    private RecommendRefreshListener parentListener;

    public static CommunityCircleFragment newInstance() {
        return new CommunityCircleFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_community_circle;
    }

    private void showCirclePopup() {
        // Hands a fixed banner and a preference key name to the base class's showBanner.
        showBanner(BannerHolder.banner3, "SP_POPUP_CIRCLE_SHOW_TIME");
    }

    @Override
    protected void initView(View view, @Nullable Bundle savedInstanceState) {
        view.findViewById(R.id.imageCircleList).setOnClickListener(this);
    }

    @Override
    public void init(@Nullable Object data, @Nullable Throwable error) {
        // Needs the fragment's view to exist already, since the pager and indicator are looked up
        // in it below.
        View view = getView();

        pagerAdapter = new BaseFragmentStatePagerAdapter<CommunityMainTabVo>(getChildFragmentManager(), tabs) {
            @Override
            public Fragment newFragment(CommunityMainTabVo vo) {
                // Maps a tab key to its page fragment; any key not listed, such as the "down"
                // entry added in onCreate and showServiceDown, falls through to
                // ServiceDownFragment.
                switch (vo.tab) {
                    case "recommend":
                        return RecommendPostFragment.newInstance();
                    case "circle":
                        return CirclePostFragment2.newInstance();
                    case "homePageCircle":
                        return CircleHomeFragment.newInstance();
                    case "homePageUser":
                        return UserPostFragment.newInstance();
                    case "homePageArticle":
                        return ShortPostListFragment.newInstance();
                    case "homePageLatest":
                        return LatestCircleFragment.newInstance();
                    case "recommendCircle":
                    case "circleClassify":
                    case "circleGroup":
                        return CirclePostFragment.newInstance(vo.tab, vo.param, vo.name);
                    default:
                        return ServiceDownFragment.newInstance();
                }
            }
        };
        magicNavigator = new net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator(requireContext());
        magicNavigator.setAdapter(new net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabs.size();
            }

            @Override
            public net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView getTitleView(Context context, int index) {
                FragmentItem<CommunityMainTabVo> item = tabs.get(index);
                BoldPagerTitleView titleView = new BoldPagerTitleView(context);
                titleView.setText(item.data.name);
                titleView.setNormalColor(Color.parseColor("#CDD7E0"));
                titleView.setSelectedColor(androidx.core.content.ContextCompat.getColor(requireContext(), R.color.black_2A));
                // Tapping a title jumps the pager straight to that page.
                titleView.setOnClickListener(v -> viewPager.setCurrentItem(index));
                return titleView;
            }

            @Override
            public net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator getIndicator(Context context) {
                net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator indicator = new net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator(context);
                indicator.setMode(2);
                indicator.setRoundRadius(DisplayUtils.dp3);
                indicator.setLineWidth(DisplayUtils.dpToPx(14.0f));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(androidx.core.content.ContextCompat.getColor(requireContext(), R.color.blue));
                return indicator;
            }
        });
        viewPager = view.findViewById(R.id.vp);
        MagicIndicator indicator = view.findViewById(R.id.indicator);
        indicator.setNavigator(magicNavigator);
        net.lucode.hackware.magicindicator.ViewPagerHelper.bind(indicator, viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                indicator.onPageScrollStateChanged(state);
            }

            @Override
            public void onPageSelected(int index) {
                indicator.onPageSelected(index);
                // Records a tab-switch event for each selected page, whether it was reached by
                // swiping or by tapping a title.
                trackTabClick(pagerAdapter.getItems().get(index));
            }
        });
        // Keeps pages within 15 positions of the current one alive, so child fragments and their
        // state survive while the user switches between tabs.
        viewPager.setOffscreenPageLimit(15);
        viewPager.setAdapter(pagerAdapter);
        // For logged-out users, page 1 is selected 300 ms later; after a successful showTabs,
        // index 1 is always the "recommend" tab.
        if (!SessionManager.getSelf().isLogin()) {
            // 未登录，滚动到推荐
            viewPager.postDelayed(() -> viewPager.setCurrentItem(1), 300);
        }

        // A second listener, kept apart from the tracking one, that asks the parent to refresh
        // when the "recommend" page becomes current.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if ("recommend".equals(tabs.get(position).data.tab) && parentListener != null) {
                    parentListener.refreshRecommend();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void showTabs(List<CommunityMainTabVo> tabsVo, String error) {
        // On error, existing tabs are kept; only an empty list gets a single "circle" (关注) tab, so
        // the pager never shows zero pages.
        if (showError(error)) {
            if (tabs.size() == 0) {
                // 容错处理，加载服务失败至少显示关注
                tabs.add(new FragmentItem<>(new CommunityMainTabVo("circle", "关注")));
                pagerAdapter.setDataChanged(true);
                pagerAdapter.notifyDataSetChanged();
                magicNavigator.notifyDataSetChanged();
            }
            return;
        }
        // An empty or missing result leaves the current tabs untouched.
        if (CollectionUtils.isCollectionEmpty(tabsVo)) {
            return;
        }
        // Rebuilds the list with "circle" fixed at index 0 and "recommend" at index 1, followed by
        // the server tabs in order; for example, three server tabs give five pages.
        tabs.clear();
        tabs.add(new FragmentItem<>(new CommunityMainTabVo("circle", "关注")));
        tabs.add(new FragmentItem<>(new CommunityMainTabVo("recommend", "推荐")));
        for (CommunityMainTabVo vo : tabsVo) {
            tabs.add(new FragmentItem<>(vo));
        }
        pagerAdapter.setDataChanged(true);
        pagerAdapter.notifyDataSetChanged();
        magicNavigator.notifyDataSetChanged();
    }

    @Override
    public void onAction() {
        showCirclePopup();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 从圈儿列表页返回，查看更新状态
        if (resultCode == Activity.RESULT_OK && requestCode == CirclePostFragment2.REQUEST_CIRCLE_ALL) {
            // The returned flag says whether the user's circle follows changed in the circle list
            // screen.
            boolean needUpdate = data.getBooleanExtra("RESULT_CIRCLE_NUMBER_STATUS", false);
            // 圈儿关注有无变化
            if (needUpdate) {
                // Only the first page is refreshed, and only when it is a CirclePostFragment2,
                // which is the "circle" tab showTabs puts at index 0.
                BasePostListFragment fragment = tabs.get(0).fragment instanceof CirclePostFragment2
                        ? (CirclePostFragment2) tabs.get(0).fragment : null;
                if (fragment != null) {
                    fragment.startRefresh();
                }
            }
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof RecommendRefreshListener) {
            parentListener = (RecommendRefreshListener) parentFragment;
        }
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat clicks are ignored before any navigation happens.
        if (ViewUtils2.isFastClick(v)) {
            return;
        }
        handleClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list is created here, before init, so the adapter and navigator always receive a
        // non-null list.
        tabs = new ArrayList<>();
        // 初始化默认tab
        if (CurrentUserHolder.hasCurrentUser()) {
            tabs.add(new FragmentItem<>(new CommunityMainTabVo("down", "关注")));
        }
    }

    @Override
    public void onUserProfileUpdate() {
        refreshTabs();
    }

    @Override
    public void onUserStatusChange(boolean loggedIn) {
        refreshTabs();

        // notify children
        if (pagerAdapter != null) {
            for (FragmentItem<CommunityMainTabVo> item : pagerAdapter.getItems()) {
                Fragment fragment = item.fragment;
                // Only children that implement the listener and are not detached receive the new
                // login state.
                if (fragment instanceof UserStatusListener && !fragment.isDetached()) {
                    ((UserStatusListener) item.fragment).onUserStatusChange(loggedIn);
                }
            }
        }
    }

    @Override
    public void refresh() {
        // Does nothing before init has set up the pager or while there are no tabs.
        if (viewPager == null || tabs.isEmpty()) {
            return;
        }
        FragmentItem<CommunityMainTabVo> item = tabs.get(viewPager.getCurrentItem());
        if (item == null) {
            return;
        }
        // Only the visible page is refreshed, and only if it supports refreshing and FragmentUtils
        // reports it active.
        if (item.fragment instanceof Refreshable) {
            if (FragmentUtils.isActive(item.fragment)) {
                ((Refreshable) item.fragment).refresh();
            }
        }
    }

    public void showServiceDown() {
        // Replaces all tabs with one "down" entry, which newFragment renders as
        // ServiceDownFragment.
        tabs.clear();
        tabs.add(new FragmentItem<>(new CommunityMainTabVo("down", "关注")));
        pagerAdapter.setDataChanged(true);
        pagerAdapter.notifyDataSetChanged();
        magicNavigator.notifyDataSetChanged();
    }

    @Override
    public void onToggle(boolean isDisplay) {
        if (pagerAdapter != null) {
            // Passes the display state to every attached child that implements ToggleCallback.
            for (FragmentItem<CommunityMainTabVo> item : pagerAdapter.getItems()) {
                if (item.fragment != null && !item.fragment.isDetached()) {
                    if (item.fragment instanceof ToggleCallback) {
                        ((ToggleCallback) item.fragment).onToggle(isDisplay);
                    }
                }
            }
        }

        if (!isDisplay) {
            // A successful showTabs always leaves at least two tabs, so fewer than two means tabs
            // were never loaded; they are requested again when the page is hidden.
            if (tabs.size() < 2) {
                presenter.loadTabs();
            }
        }
    }

    @Override
    public void onVisibilityChanged(boolean isFirst) {
        // The popup and the tab request run only on the first visibility change; the tracking call
        // below runs on every call.
        if (isFirst) {
            refreshTabs();
            showCirclePopup();
            presenter.loadTabs();
        }
        StatisticsManager.getInstance().trackButtonClick(requireContext(), "圈儿页", "推荐");
    }

    @Override
    public CommunityMainTabContract.Presenter initPresenter() {
        return new CommunityMainTabPresenter();
    }

    @Override
    protected String getTitle() {
        return "圈儿";
    }

    private void handleClick(View v) {
        // With a current user held, the click only shows that user's name in a snackbar and opens
        // nothing.
        if (CurrentUserHolder.hasCurrentUser()) {
            SnackbarUtils.showDefault(requireActivity(), CurrentUserHolder.getUserName());
            return;
        }
        if (!SessionManager.getSelf().isLogin()) {
            LoginActivity.start(getContext());
            return;
        }
        switch (v.getId()) {
            case R.id.imageCircleList:
                // Started for a result; onActivityResult reads the follow-change flag back under
                // the same request code.
                CircleAllActivity.start(this, CirclePostFragment2.REQUEST_CIRCLE_ALL);
                break;
            default:
                break;
        }
    }

    private void trackTabClick(FragmentItem<CommunityMainTabVo> item) {
        HashMap<String, Object> map = new HashMap<>();
        // The event's button name is the tab's display name.
        map.put("btn_name", item.data.name);
        StatisticsManager.getInstance().trackEvent(requireContext(), "circle_tab", map);
    }

    private void refreshTabs() {
    }
}
