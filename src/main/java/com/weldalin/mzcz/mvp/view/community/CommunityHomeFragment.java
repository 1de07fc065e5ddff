/*
 * Runs the community home page: three tabs (book, spelling, discover) swap child fragments in one
 * container by hiding and showing them, each created on first use and found again by tag after
 * recreation. User status, profile, VIP and action events are passed on to whichever children are
 * alive. A red dot on the discover tab follows the notice count, and a function introduction bar
 * may be added near the bottom. The tab to open comes from the ARG_TAB argument each time the page
 * becomes visible. Tab switches need both the child fragment manager from onCreate and the tab
 * views from initView.
 */
package com.weldalin.mzcz.mvp.view.community;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.sellarel.fdroid.mvp.model.api.bean.ErrorSubscriber;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseBannerFragment;
import com.weldalin.mzcz.listener.ActionCallback;
import com.weldalin.mzcz.listener.ToggleCallback;
import com.weldalin.mzcz.listener.UserStatusListener;
import com.weldalin.mzcz.data.bean.doo.NoticeStatus;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.h.analytics.StatisticsManager;
import com.weldalin.mzcz.lib.spelling.core.SpellingController;
import com.weldalin.mzcz.lib.spelling.core.SpellingRoomManager;
import com.weldalin.mzcz.mvp.model.biz.CurrentUserHolder;
import com.weldalin.mzcz.mvp.model.biz.IntroduceSync;
import com.weldalin.mzcz.mvp.view.community.discover.DiscoverFragment;
import com.weldalin.mzcz.mvp.view.homepage.DrawerController;
import com.weldalin.mzcz.mvp.view.homepage.FunctionIntroduceActivity;
import com.weldalin.mzcz.mvp.view.write.homepage.BookMainFragment;
import com.weldalin.mzcz.mvp.view.write.spelling.SpellingFragment;
import com.weldalin.mzcz.storage.MMKVHelper;
import com.weldalin.mzcz.ui.feed.SimpleContract;
import com.weldalin.mzcz.ui.feed.SimpleDefaultPresenter;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.FragmentUtils;
import com.weldalin.mzcz.utils.NoticeUtils;
import com.weldalin.mzcz.utils.StringUtils3;
import com.weldalin.mzcz.utils.ViewUtils;
import com.weldalin.mzcz.utils.ViewUtils2;

/**
 * 社区首页，{@link DrawerController 主页容器}中的一个子Fragment
 */
public class CommunityHomeFragment extends BaseBannerFragment<SimpleContract.SimpleView,
        SimpleContract.SimpleBasePresenter,
        Object> implements
        SimpleContract.SimpleView,
        CommunityHost,
        ToggleCallback,
        UserStatusListener,
        ActionCallback,
        View.OnClickListener {
    /**
     * Key for the tab to open on show; its values are the TAB_* names.
     */
    private static final String ARG_TAB = "t";
    private static final String TAB_BOOK = "book";
    private static final String TAB_SPELLING = "spelling";
    private static final String TAB_MAIN = "main";
    /**
     * Sent with FunctionIntroduceActivity and checked in onActivityResult to remove the
     * introduction bar.
     */
    private static final int REQUEST_CODE_INTRODUCE = 10;
    /**
     * Parent for both the overlay from inflateOverlay and the introduction bar, which is given
     * ConstraintLayout params.
     */
    private ViewGroup wrapper;
    private TextView bookTab;
    private TextView spellingTab;
    private TextView discoverTab;
    /**
     * Set in onCreate; every tab switch runs its transaction here.
     */
    private FragmentManager childFragmentManager;
    /**
     * Each child stays null until its tab is first shown, unless onCreate found it by tag after
     * recreation.
     */
    private BookMainFragment bookFragment;
    private SpellingFragment spellingFragment;
    private DiscoverFragment discoverFragment;
    /**
     * Set only when the attached context implements DrawerController and cleared on detach, so
     * openMenu may find it null.
     */
    private DrawerController homeHost;
    /**
     * Non-null only while the introduction bar is in the wrapper.
     */
    private ViewGroup introduceView;

    public static CommunityHomeFragment newInstance(String selectTab) {
        Bundle args = new Bundle();
        args.putString(ARG_TAB, selectTab);
        CommunityHomeFragment fragment = new CommunityHomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public SimpleDefaultPresenter initPresenter() {
        return new SimpleDefaultPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_community_homepage;
    }

    @Override
    protected void initView(View view, @Nullable Bundle savedInstanceState) {
        wrapper = view.findViewById(R.id.wrapper);

        bookTab = view.findViewById(R.id.tabBook);
        bookTab.setOnClickListener(this);
        spellingTab = view.findViewById(R.id.tabSpelling);
        spellingTab.setOnClickListener(this);
        discoverTab = view.findViewById(R.id.tabDiscover);
        discoverTab.setOnClickListener(this);
        // refreshRedDot unboxes this tag as a boolean, so it must be set before any refresh runs.
        discoverTab.setTag(false); // 红点初始状态

        // Posting defers the introduction load to a later turn of the main loop instead of running
        // it during view creation.
        discoverTab.post(this::loadFunctionIntroduce);
    }

    /****************************************** 逻辑代码 *******************************************/
    /**
     * tab 不为空时才切换Tab
     *
     * @param tab TAB_*
     */
    public void selectTabIfLoggedIn(@Nullable String tab) {
        if (StringUtils3.isNotEmpty(tab)) {
            selectTab(tab);
        }
    }

    private void selectTab(@Nullable String tab) {
        // Null maps to the book tab; a value matching no TAB_* name does nothing.
        if (tab == null || TAB_BOOK.equals(tab)) {
            showBookTab();
        } else if (TAB_SPELLING.equals(tab)) {
            showSpellingTab();
        } else if (TAB_MAIN.equals(tab)) {
            showDiscoverTab();
        }
    }

    private void handleTabClick(Context context, View clicked) {
        // Needs a logged-in session; after that only a spelling tab click switches, and other ids
        // do nothing.
        if (!SessionManager.ensureLogin(context)) {
            return;
        }
        final int id = clicked.getId();
        if (id == R.id.tabSpelling) {
            showSpellingTab();
        }
    }

    /**
     * 显示创作Tab
     */
    public void showBookTab() {
        // The tab views are null before initView, so an early call is ignored.
        if (bookTab == null) return;

        // Tapping the already selected tab hands a reselect to the book fragment instead of
        // running a transaction.
        if (bookTab.isSelected()) {
            bookFragment.onTabReselected();
            return;
        }

        // The other children are hidden, not removed, so they keep their state;
        // commitAllowingStateLoss lets the commit go ahead even after state was saved, at the risk
        // of the change being lost on recreation.
        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        if (spellingFragment != null) {
            transaction.hide(spellingFragment);
        }
        if (discoverFragment != null) {
            transaction.hide(discoverFragment);
        }

        if (bookFragment == null) {
            bookFragment = BookMainFragment.newInstance();
            // The class-name tag is what onCreate looks up after recreation.
            transaction.add(R.id.container, bookFragment, BookMainFragment.class.getName());
        } else {
            transaction.show(bookFragment);
        }
        transaction.commitAllowingStateLoss();

        bookTab.setSelected(true);
        spellingTab.setSelected(false);
        discoverTab.setSelected(false);

        // Tracked on every real switch, not on a reselect.
        StatisticsManager.getInstance().trackButtonClick(requireContext(), "任意页面", "创作Tab");
    }

    /**
     * 显示同好Tab
     */
    private void showDiscoverTab() {
        // Unlike the book tab, reselecting this tab does nothing.
        if (discoverTab == null || discoverTab.isSelected()) return;

        // Returns without switching whenever CurrentUserHolder reports a current user.
        if (CurrentUserHolder.hasCurrentUser()) return;
        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        // 隐藏Fragment
        if (bookFragment != null) {
            transaction.hide(bookFragment);
        }
        if (spellingFragment != null) {
            transaction.hide(spellingFragment);
        }
        if (discoverFragment == null) {
            discoverFragment = DiscoverFragment.newInstance();
            transaction.add(R.id.container, discoverFragment, DiscoverFragment.class.getName());
        } else {
            transaction.show(discoverFragment);
        }
        // 执行更改
        transaction.commitAllowingStateLoss();
        // Selected
        bookTab.setSelected(false);
        spellingTab.setSelected(false);
        discoverTab.setSelected(true);

        StatisticsManager.getInstance().trackButtonClick(requireContext(), "任意页面", "同好Tab");
    }

    /**
     * 显示接龙Tab
     */
    private void showSpellingTab() {
        if (spellingTab == null || spellingTab.isSelected()) return;

        if (CurrentUserHolder.hasCurrentUser()) return;

        // While a spelling session is started, the room activity opens instead and the tab bar
        // stays as it was.
        if (SpellingController.getInstance().isStarted()) {
            SpellingRoomManager.startRoomActivity(requireActivity(), 0);
            return;
        }

        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        // 隐藏Fragment
        if (bookFragment != null) {
            transaction.hide(bookFragment);
        }
        if (discoverFragment != null) {
            transaction.hide(discoverFragment);
        }
        if (spellingFragment == null) {
            spellingFragment = SpellingFragment.newInstance();
            transaction.add(R.id.container, spellingFragment, SpellingFragment.class.getName());
        } else {
            transaction.show(spellingFragment);
        }
        // 执行更改
        transaction.commitAllowingStateLoss();
        // Selected
        bookTab.setSelected(false);
        discoverTab.setSelected(false);
        spellingTab.setSelected(true);

        StatisticsManager.getInstance().trackButtonClick(requireContext(), "任意页面", "圈儿Tab");
    }

    /**
     * 转交给创作Fragment，未创建时返回 false
     */
    public boolean isBookTabActive() {
        // The result is the book fragment's handleBack answer, whichever tab is showing.
        return bookFragment != null ? bookFragment.handleBack() : false;
    }

    public void refreshTabs() {
        refreshRedDot();
    }

    public void showServiceDown() {
        // The book fragment is notified only if already alive; the switch to the book tab follows
        // either way.
        if (FragmentUtils.isAlive(bookFragment)) {
            bookFragment.showServiceDown();
        }
        showBookTab();
    }

    /**
     * 通知各Fragment的用户状态发生改变<br>
     * 登录/登出 触发<br>
     *
     * @param login true 登录，false 登出
     */
    @Override
    public void onUserStatusChange(boolean login) {
        // Logging out forces the book tab first; the child notices are posted to the tab view's
        // queue, so they run on a later turn of the main loop.
        if (!login) {
            showBookTab();
        }
        bookTab.post(() -> {
            if (FragmentUtils.isAlive(bookFragment)) {
                bookFragment.onUserStatusChange(login);
            }
            if (FragmentUtils.isAlive(spellingFragment)) {
                spellingFragment.onUserStatusChange(login);
            }
            if (FragmentUtils.isAlive(discoverFragment)) {
                // The discover child refreshes its user info instead of getting the status flag.
                discoverFragment.refreshUserInfo();
            }
        });
    }

    /**
     * 通知各Fragment的用户信息发生改变
     * <p>
     * 更新用户信息时触发
     */
    @Override
    public void onUserProfileUpdate() {
        if (FragmentUtils.isAlive(bookFragment)) {
            bookFragment.onUserProfileUpdate();
        }
        if (FragmentUtils.isAlive(spellingFragment)) {
            spellingFragment.onUserProfileUpdate();
        }
        if (FragmentUtils.isAlive(discoverFragment)) {
            discoverFragment.refreshUserInfo();
        }
    }

    @Override
    public void onVisibilityChanged(boolean login) {
        // A show opens the tab of the arguments (a link's), the book tab when none. The red dot is
        // refreshed for both.
        if (login) {
            // requireArguments throws when the fragment has no arguments; newInstance always sets
            // them.
            selectTab(requireArguments().getString(ARG_TAB));
        }
        refreshRedDot();
    }

    /**
     * 通知创作和接龙Fragment
     */
    public void updateFragments(boolean isVip, boolean openVip) {
        // The discover child is not told of VIP changes.
        if (FragmentUtils.isAlive(bookFragment)) {
            bookFragment.onVipStatusChange(isVip, openVip);
        }
        if (FragmentUtils.isAlive(spellingFragment)) {
            spellingFragment.onVipStatusChange(isVip, openVip);
        }
    }

    @Override
    public void openMenu() {
        if (homeHost != null) {
            homeHost.openMenu();
        }
    }

    @Override
    public View inflateOverlay(@LayoutRes int layoutId) {
        // At most one overlay carrying the R.id.overlap id sits in the wrapper, and any old one is
        // removed first. Passing 0 only clears it and returns null; any other layout is inflated,
        // given that id and added.
        View overlap = wrapper.findViewById(R.id.overlap);
        if (overlap != null) {
            wrapper.removeView(overlap);
        }
        if (layoutId != 0) {
            // Inflating with the wrapper as parent but not attached gives the view layout params
            // from the wrapper before it is added.
            overlap = getLayoutInflater().inflate(layoutId, wrapper, false);
            overlap.setId(R.id.overlap);
            wrapper.addView(overlap);
            return overlap;
        } else {
            return null;
        }
    }

    @Override
    public void onToggle(boolean checked) {
    }

    private void refreshRedDot() {
        // After a 500 ms delay the dot is recomputed from the total notice count, and the drawable
        // changes only when the state flips: with a count of 3 and a tag of false, the dotted
        // selector is set and the tag becomes true, and a second call with 3 changes nothing. It
        // is skipped while a current user exists.
        discoverTab.postDelayed(() -> {
            // 计算角标
            boolean showDot = NoticeUtils.getAll() > 0;
            if (!CurrentUserHolder.hasCurrentUser() && (boolean) discoverTab.getTag() != showDot) {
                discoverTab.setTag(showDot);
                ViewUtils.setDrawableTop(discoverTab, showDot ? R.drawable.selector_community_main_dot : R.drawable.selector_community_main);
            }
        }, 500);

        // Remind counts in the discover child refresh at once, without the delay.
        if (FragmentUtils.isAlive(discoverFragment)) {
            discoverFragment.refreshRemindCounts();
        }
    }

    @Override
    public void onAction() {
        if (FragmentUtils.isAlive(bookFragment)) {
            bookFragment.onAction();
        }
        if (FragmentUtils.isAlive(spellingFragment)) {
            spellingFragment.onAction();
        }
    }

    @Override
    protected String getTitle() {
        return "社区首页";
    }

    /****************************************** 功能介绍 *******************************************/
    @SuppressLint("InflateParams")
    private void loadFunctionIntroduce() {
        // The bar is loaded only while the MMKV key "function_introduce" is absent; nothing here
        // writes that key.
        if (!MMKVHelper.contains("function_introduce")) {
            IntroduceSync.load(new ErrorSubscriber<IntroduceSync>() {
                @Override
                public void onSuccess(IntroduceSync data) {
                    // The response may arrive after the fragment was removed, so the view is built
                    // only while it is still added.
                    if (isAdded()) {
                        introduceView = (ViewGroup) getLayoutInflater().inflate(R.layout.view_function_introduce, null);
                        // The second child of the bar opens the introduction screen, and only
                        // after a login check passes.
                        introduceView.getChildAt(1).setOnClickListener(v -> {
                            if (SessionManager.ensureLogin(requireContext())) {
                                FunctionIntroduceActivity.start(CommunityHomeFragment.this, REQUEST_CODE_INTRODUCE, data);
                            }
                        });
                        // Full width and 50 dp tall, pinned to the bottom of the parent and raised
                        // 50 dp above it.
                        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(50F));
                        params.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                        params.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
                        params.bottomMargin = DisplayUtils.dpToPx(50F);
                        introduceView.setLayoutParams(params);
                        wrapper.addView(introduceView);
                    }
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The bar goes only when the introduction returned OK and the key now exists; otherwise it
        // stays.
        if (requestCode == REQUEST_CODE_INTRODUCE && resultCode == Activity.RESULT_OK && introduceView != null && MMKVHelper.contains("function_introduce")) {
            wrapper.removeView(introduceView);
            introduceView = null;
        }
    }

    /************************************** 生命周期及通知 *****************************************/
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof DrawerController) {
            homeHost = (DrawerController) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        homeHost = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Looking the children up by tag after recreation links these fields to the fragments the
        // manager restored, so a tab switch shows them instead of adding a second copy.
        childFragmentManager =  getChildFragmentManager();
        if (savedInstanceState != null) {
            bookFragment = (BookMainFragment) childFragmentManager.findFragmentByTag(BookMainFragment.class.getName());
            spellingFragment = (SpellingFragment) childFragmentManager.findFragmentByTag(SpellingFragment.class.getName());
            discoverFragment = (DiscoverFragment) childFragmentManager.findFragmentByTag(DiscoverFragment.class.getName());
        }
    }

    /**
     * The status itself is not read; any notice just triggers a red-dot refresh.
     */
    public void onNoticeStatus(NoticeStatus status) {
        // 未读消息处理
        refreshRedDot();
    }

    @Override
    public void onClick(View v) {
        // A rapid repeat tap is ignored.
        if (ViewUtils2.isFastClick(v)) return;

        switch (v.getId()) {
            case R.id.tabBook:
                showBookTab();
                break;
            case R.id.tabDiscover:
                showDiscoverTab();
                break;
            default:
                // Every other id, including the spelling tab, goes through the login check; book
                // and discover switch without one.
                handleTabClick(getContext(), v);
        }
    }
}
