/*
 * Hosts a three-page community feed (attention, recommend, latest) in a ViewPager with a
 * MagicIndicator tab strip, plus search, create-post popup and notice buttons. onCreate reads the
 * start page from the argument bundle and builds the tab list, reusing pages the child
 * FragmentManager restored. initView then wires the pager and the strip to that same list and
 * forces the chosen start page before the adapter is attached. Every button first passes a
 * fast-click check and a login check, and the notice icon's selected state follows the personal
 * unread count, re-read on visibility and login changes.
 */
package com.weldalin.mzcz.mvp.view.community;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.base.BaseBannerFragment;
import com.weldalin.mzcz.ui.feed.CounterContract;
import com.weldalin.mzcz.ui.feed.CounterDefaultPresenter;
import com.weldalin.mzcz.mvp.model.biz.BaseFragmentPagerAdapter;
import com.weldalin.mzcz.mvp.model.biz.FragmentItem;
import com.weldalin.mzcz.mvp.model.biz.Refreshable;
import com.weldalin.mzcz.mvp.view.community.discover.DiscoverSearchActivity;
import com.weldalin.mzcz.mvp.view.community.message.NoticePostActivity;
import com.weldalin.mzcz.mvp.view.community.post.CommunityPostActivity;
import com.weldalin.mzcz.mvp.view.community.post.RecommendPostFragment;
import com.weldalin.mzcz.mvp.view.community.post.AttentionPostFragment;
import com.weldalin.mzcz.mvp.view.community.post.LatestPostFragment;
import com.weldalin.mzcz.mvp.view.write.article.write.WriteArticleActivity;
import com.weldalin.mzcz.utils.NoticeUtils;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.ViewUtils2;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.AutoSize;
import me.jessyan.autosize.internal.CancelAdapt;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import razerdp.basepopup.QuickPopupConfig;
import razerdp.basepopup.QuickPopupBuilder;

/**
 * 社交主页：关注 / 推荐 / 最新
 */
public class CommunityHomeFragment2 extends BaseBannerFragment<CounterContract.CounterView, CounterContract.CounterBasePresenter, Object> implements CounterContract.CounterView, View.OnClickListener, CancelAdapt {
    /**
     * Request codes passed to the screens this fragment starts; onActivityResult reacts only to
     * the dynamic and article codes.
     */
    private static final int REQUEST_CODE_DYNAMIC_POST = 0x0A;
    private static final int REQUEST_CODE_ARTICLE_POST = 0x14;
    
    private static final int REQUEST_CODE_SEARCH = 0x1E;
    private static final int REQUEST_CODE_UNUSED = 0x28;
    
    /**
     * Page list shared by the pager adapter and the indicator navigator: index i is both pager
     * page i and tab title i, and every data entry is also a Fragment.
     */
    private List<FragmentItem<Refreshable>> tabs;
    private BaseFragmentPagerAdapter<Refreshable> pagerAdapter;
    
    private MagicIndicator indicator;
    private ViewPager viewPager;
    private ImageView noticeIcon;
    
    /**
     * Page to show first: 0 attention, 1 recommend, 2 latest; stays at recommend when the argument
     * is absent or unrecognised.
     */
    private int currentTab = 1;
    
    /**
     * The tab may be null or any string; onCreate only acts on "attention", "recommend" and
     * "latest" and keeps the default page for anything else.
     */
    public static CommunityHomeFragment2 newInstance(@Nullable String tab) {
        Bundle args = new Bundle();
        args.putString("f_v_t", tab);
        CommunityHomeFragment2 fragment = new CommunityHomeFragment2();
        fragment.setArguments(args);
        return fragment;
    }
    
    /**
     * Takes the count from NoticeUtils rather than from the presenter, and only when logged in; a
     * logged-out call leaves the icon as it is, while userStatus clears it.
     */
    private void loadData() {
        if (SessionManager.getInstance().isLoggedIn()) {
            showCount(NoticeUtils.getPersonalCount());
        }
    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_community_list;
    }
    
    @Override
    protected String getTitle() {
        return "社交主页";
    }
    
    @Override
    public void onVisibilityChanged(boolean isLogin) {
        loadData();
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only RESULT_OK produces a toast. For an article, the boolean extra "r_p" chooses between
        // the published and saved-to-drafts messages, and no toast is shown without that extra.
        // Any other request code is ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_DYNAMIC_POST:
                    showToast("动态发布成功");
                    break;
                case REQUEST_CODE_ARTICLE_POST:
                    if (data != null && data.hasExtra("r_p")) {
                        if (data.getBooleanExtra("r_p", false)) {
                            showToast("短文发布成功");
                        } else {
                            showToast("短文已保存至草稿箱");
                        }
                    }
                    break;
            }
        }
    }
    
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Assumes the host context is an Activity; the cast throws for any other context.
        AutoSize.autoConvertDensityOfGlobal((Activity) context);
    }
    
    public void onClick(View v) {
        // The fast-click and login checks guard all three buttons, so nothing opens unless
        // ensureLogin returns true.
        if (ViewUtils2.isFastClick(v)) return;
        if (!SessionManager.getInstance().ensureLogin(getContext())) return;
        switch (v.getId()) {
            case R.id.search: {
                DiscoverSearchActivity.start(this, REQUEST_CODE_SEARCH);
                break;
            }
            case R.id.create: {
                // The popup is 90% as wide as the tapped view, truncated to an int (a 405 px
                // button gives 364 px). It is anchored bottom-left and raised by dp5, and each
                // entry starts its screen with a request code so that onActivityResult can report
                // the outcome.
                QuickPopupBuilder.with(v.getContext())
                        .contentView(R.layout.fragment_community_homepage_popup)
                        .width((int) (v.getWidth() * 0.9))
                        .config(new QuickPopupConfig()
                                .gravity(Gravity.BOTTOM | Gravity.LEFT)
                                .offsetY(-DisplayUtils.dp5)
                                .offsetX(0)
                                .dismissOnOutSideTouch(true)
                                
                                .withClick(R.id.post, v1 -> CommunityPostActivity.start(this, REQUEST_CODE_DYNAMIC_POST), true)
                                .withClick(R.id.audio, v1 -> CommunityPostActivity.start(this, REQUEST_CODE_DYNAMIC_POST, 30), true)
                                .withClick(R.id.picture, v1 -> CommunityPostActivity.start(this, REQUEST_CODE_DYNAMIC_POST, 10), true)
                                .withClick(R.id.article, v1 -> WriteArticleActivity.start(this, REQUEST_CODE_ARTICLE_POST), true)
                        )
                        .show(v);
                break;
            }
            case R.id.notice: {
                // Started without a request code, so its result never reaches onActivityResult.
                NoticePostActivity.start(requireContext());
                break;
            }
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // A missing bundle, a null value or an unknown name keeps currentTab at 1.
        if (args != null) {
            String tab = args.getString("f_v_t");
            if ("attention".equals(tab)) {
                currentTab = 0;
            } else if ("recommend".equals(tab)) {
                currentTab = 1;
            } else if ("latest".equals(tab)) {
                currentTab = 2;
            }
        }
        
        // Title order must match the currentTab indices and the instanceof mapping below. Pages
        // restored on recreation are reused; any still missing are created afterwards.
        tabs = new ArrayList<>(3);
        tabs.add(new FragmentItem<>(null, "关注"));
        tabs.add(new FragmentItem<>(null, "推荐"));
        tabs.add(new FragmentItem<>(null, "最新"));
        
        // 重建时取回已恢复的子页面
        if (savedInstanceState != null) {
            // Restored child fragments are matched to slots by type, so their order in the manager
            // does not matter.
            for (Fragment f : getChildFragmentManager().getFragments()) {
                if (f instanceof AttentionPostFragment) {
                    tabs.get(0).data = (Refreshable) f;
                } else if (f instanceof RecommendPostFragment) {
                    tabs.get(1).data = (Refreshable) f;
                } else if (f instanceof LatestPostFragment) {
                    tabs.get(2).data = (Refreshable) f;
                }
            }
        }
        // Only slots left empty by restoration get a new page, so after these lines every slot
        // holds a page.
        if (tabs.get(0).data == null) tabs.get(0).data = (Refreshable) new AttentionPostFragment();
        if (tabs.get(1).data == null) tabs.get(1).data = (Refreshable) new RecommendPostFragment();
        if (tabs.get(2).data == null) tabs.get(2).data = (Refreshable) new LatestPostFragment();
    }
    
    // ==== refresh ====
    
    public void refresh() {
        // Needs initView to have run, because viewPager is read directly. Only the current page is
        // refreshed, and nothing happens while this fragment is not visible.
        FragmentItem<Refreshable> item = tabs.get(viewPager.getCurrentItem());
        if (item != null && isVisible()) {
            item.data.refresh();
        }
    }
    
    public void userStatus(boolean isLogin) {
        // Logging in re-reads the stored count; logging out clears the badge by passing 0.
        if (isLogin) {
            loadData();
        } else {
            showCount(0);
        }
    }
    
    public void selectTab(String tab) {
        // Does nothing before initView, because viewPager is still null then. An unknown name
        // keeps the previous currentTab but still re-selects it, and posting defers the switch to
        // a later pass of the pager's message queue.
        if (tab != null && viewPager != null) {
            switch (tab) {
                case "attention":
                    currentTab = 0;
                    break;
                case "recommend":
                    currentTab = 1;
                    break;
                case "latest":
                    currentTab = 2;
                    break;
            }
            viewPager.post(() -> viewPager.setCurrentItem(currentTab));
        }
    }
    
    // ==== init ====
    
    @Override
    protected void initView(View rootView, @Nullable Bundle savedInstanceState) {
        rootView.findViewById(R.id.search).setOnClickListener(this);
        rootView.findViewById(R.id.create).setOnClickListener(this);
        // Hands back the stored page instance itself instead of building one, so the pager shows
        // exactly the fragments held in tabs.
        pagerAdapter = new BaseFragmentPagerAdapter<Refreshable>(getChildFragmentManager(), tabs) {
            @Override
            public Fragment newFragment(Refreshable data) {
                return ((Fragment) data);
            }
        };
        
        noticeIcon = rootView.findViewById(R.id.notice);
        noticeIcon.setOnClickListener(this);
        
        viewPager = rootView.findViewById(R.id.vp);
        // 通过反射设置 ViewPager 的初始页
        if (currentTab > 0) {
            try {
                Field curItem = ViewPager.class.getDeclaredField("mRestoredCurItem");
                curItem.setAccessible(true);
                curItem.set(viewPager, currentTab);
                viewPager.post(() -> {
                    indicator.onPageSelected(viewPager.getCurrentItem());
                    indicator.getNavigator().notifyDataSetChanged();
                });
            } catch (Exception ignore) {
            }
        }
        viewPager.setAdapter(pagerAdapter);
        // A limit of 2 keeps all three pages created, whichever page is current.
        viewPager.setOffscreenPageLimit(2);
        
        indicator = rootView.findViewById(R.id.indicator);
        Context context = requireContext();
        int normalColor = ContextCompat.getColor(context, R.color.grey_98);
        int selectedColor = ContextCompat.getColor(context, R.color.black_2A);
        net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator navigator = new CommonNavigator(context);
        navigator.setAdapter(new net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabs.size();
            }
            
            @Override
            public net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView getTitleView(Context context, int index) {
                net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView title = new net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView(context);
                title.setText(tabs.get(index).title);
                title.setNormalColor(normalColor);
                title.setSelectedColor(selectedColor);
                title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                // Tapping a title only moves the pager; the binding below then moves the strip.
                title.setOnClickListener(v -> {
                    viewPager.setCurrentItem(index);
                });
                title.setTextSize(16);
                return title;
            }
            
            @Override
            public net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator getIndicator(Context context) {
                net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator indicator = new net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator(context);
                indicator.setMode(2);
                indicator.setRoundRadius(DisplayUtils.dp3);
                indicator.setLineWidth(DisplayUtils.dpToPx(16.0F));
                indicator.setColors(ContextCompat.getColor(context, R.color.blue));
                return indicator;
            }
        });
        indicator.setNavigator(navigator);
        
        // Binding forwards the pager's scroll and selection callbacks to the indicator, so the
        // strip follows swipes.
        net.lucode.hackware.magicindicator.ViewPagerHelper.bind(indicator, viewPager);
    }
    
    @Override
    public CounterContract.CounterBasePresenter initPresenter() {
        return new CounterDefaultPresenter();
    }
    
    @Override
    public void showCount(int count) {
        // A count can arrive before initView has set the icon, and such counts are ignored. A
        // count above 0 marks the icon selected, and 0 or less clears it.
        if (noticeIcon == null) return;
        noticeIcon.setSelected(count > 0);
    }
}
