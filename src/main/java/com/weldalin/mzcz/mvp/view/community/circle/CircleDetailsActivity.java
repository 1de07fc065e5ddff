/*
 * Shows one community circle: its header, banner, tabbed content, join state and online-user
 * count, for a circle id taken from a deep-link query or the "circleId" extra. When a cover URL is
 * passed in, a shared-cover enter transition plays first, and showing content and loading data
 * wait 1500 ms; otherwise both happen at once. The presenter answers asynchronously: the detail
 * result fills the header, builds the banner and the tab pager, and feeds the intro fragment,
 * while the online result updates the avatars and re-arms a polling timer at the server-given
 * interval. A successful join sets a flag that becomes RESULT_OK on back, and deep-link scene
 * returns rebuild the page through recreate().
 */
package com.weldalin.mzcz.mvp.view.community.circle;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.hzn.lib.EasyTransitionOptions;
import com.mob.moblink.MobLink;
import com.mob.moblink.Scene;
import com.mob.moblink.SceneRestorable;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.bean.doo.PostCircle;
import com.weldalin.mzcz.data.bean.dto.BannerDto;
import com.weldalin.mzcz.data.bean.dto.PageList;
import com.weldalin.mzcz.data.bean.dto.circle.CircleDetailsTabDto;
import com.weldalin.mzcz.data.bean.dto.circle.CreateUserInfoDto;
import com.weldalin.mzcz.data.bean.vo.CircleCardVo;
import com.weldalin.mzcz.data.bean.vo.CommunityMainTabVo;
import com.weldalin.mzcz.data.bean.vo.SimpleOptionVo;
import com.weldalin.mzcz.data.bean.vo.circle.CircleHomeItemVo;
import com.weldalin.mzcz.data.bean.vo.circle.CircleOnlineUserItemVo;
import com.weldalin.mzcz.data.bean.vo.circle.QueryCircleOnlineInfoVo;
import com.weldalin.mzcz.listener2.PositionOptionListener;
import com.weldalin.mzcz.circle.presenter.CircleFocusContract;
import com.weldalin.mzcz.circle.presenter.CircleFocusPresenterImpl;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.h.analytics.StatisticsManager;
import com.weldalin.mzcz.mvp.model.biz.BaseFragmentPagerAdapter;
import com.weldalin.mzcz.mvp.model.biz.FragmentItem;
import com.weldalin.mzcz.mvp.view.community.circle.binder.CircleTabAdapter;
import com.weldalin.mzcz.mvp.view.community.circle.dialog.CircleCloseDialog;
import com.weldalin.mzcz.mvp.view.community.circle.dialog.CircleOnlineDialog;
import com.weldalin.mzcz.mvp.view.community.circle.dialog.CircleOrderPopup;
import com.weldalin.mzcz.mvp.view.community.circle.dialog.CirclePublishMenuDialog;
import com.weldalin.mzcz.mvp.view.community.post.CommunityPostActivity;
import com.weldalin.mzcz.mvp.view.community.post.ShareDialog;
import com.weldalin.mzcz.mvp.view.write.article.write.WriteArticleActivity;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.util.collection.NetworkToasts;
import com.weldalin.mzcz.utils.DeepLinkUtils;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.GlideImageLoader;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.NotchUtils;
import com.weldalin.mzcz.utils.PollingTimer;
import com.weldalin.mzcz.utils.StringUtils2;
import com.weldalin.mzcz.utils.StringUtils3;
import com.weldalin.mzcz.utils.TransitionIntentUtils;
import com.weldalin.mzcz.utils.ViewUtils;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.utils.guide.CircleDetailGuide;
import com.weldalin.mzcz.widget.RoundImageView;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

public class CircleDetailsActivity extends BaseActivity<CircleFocusContract.CircleFocusView, CircleFocusContract.CircleFocusPresenter, Object> implements View.OnClickListener, SceneRestorable, CircleFocusContract.CircleFocusView, PositionOptionListener, CirclePublishMenuDialog.OnCircleMenuListener, com.sellarel.fdroid.mvp.FDPresenter.NoNetworkListener {

    /**
     * Base timing unit: the enter transition uses it as is, the cover zoom uses twice it (1000
     * ms), the cover fade uses it once (500 ms), and the delayed content load uses three times it
     * (1500 ms).
     */
    private static final int ANIMATION_DURATION_MS = 500;

    private LinearLayout titleBarLayout;
    private LinearLayout joinLayout;
    private RelativeLayout tabLayout;
    /**
     * Static, so once computed it is shared by every instance in the process; onClick measures it
     * only while it is still 0.
     */
    public static int dialogHeight;
    private RelativeLayout publishLayout; //发布
    private LinearLayout rightMenuLayout;
    private ViewPager viewPager;
    private MagicIndicator magicIndicator;

    private CollapsingToolbarLayout collapsingToolbar;
    private AppBarLayout appBarLayout;
    private RoundImageView headImage;
    private ImageView coverBlurImage;
    private ImageView coverImage;
    private ImageView coverImageBackground;
    private TextView titleNameText;
    private TextView nameText;
    private TextView hotValueText;
    private TextView memberText;
    private TextView dynamicNumText;
    private TextView introduceText;
    private ImageView onlineHead1;
    private ImageView onlineHead2;
    private TextView onlineNumText;
    private TextView orderText;
    private Banner bannerView;
    private LinearLayout bannerLayout;

    private CircleIntroduceFragment circleDetailFragment;
    private CircleDynamicFragment dynamicFragment;
    private CircleDynamicFragment2 articleFragment;

    /**
     * 0 means no usable id; onCreate finishes the activity in that case.
     */
    private int circleId;
    /**
     * Set only by a successful join; onBackPressed turns it into RESULT_OK for the caller.
     */
    private boolean joinedChanged;
    /**
     * Position matters: index 0 is time order and index 1 is smart order, and both sort indexes
     * below point into this list.
     */
    private List<SimpleOptionVo> sortOptions = new ArrayList<>(2);
    /**
     * Stays null until a detail result arrives for a circle that is not banned, so click handlers
     * that read it return early before then.
     */
    private CircleHomeItemVo circleInfo;
    /**
     * Pager position of the selected tab, used to look up its key in tabs.
     */
    private int currentTabIndex = 0;
    private int dynamicSortIndex = 0;
    private int articleSortIndex = 0;
    /**
     * Filled only when the pager asks the adapter for the "circleDynamic" fragment; it stays 0
     * until then.
     */
    private int dynamicTabPosition;
    private boolean restoredFromState;//是否从状态还原
    /**
     * Parallel to the pager items: the item value and the page position are both used as indexes
     * into this list.
     */
    private List<CommunityMainTabVo> tabs = new ArrayList<>();
    /**
     * Non-empty only on a transition launch that is not a state restore; it decides whether the
     * detail result loads the cover images itself.
     */
    private String circleUrl;
    private CircleOnlineDialog onlineUserDialog;
    /**
     * Created in loadCircleData and stopped on ban, before each re-arm, and in onDestroy.
     */
    private PollingTimer pollingTimer;
    /**
     * Set when the detail result reports a ban, so a later online result is ignored.
     */
    private boolean circleBanned;

    private void setupScrollListener() {

        // Header image and blurred cover start invisible and fade in as the app bar collapses.
        headImage.setImageAlpha(0);
        coverBlurImage.setImageAlpha(0);

        appBarLayout.addOnOffsetChangedListener((AppBarLayout.BaseOnOffsetChangedListener<AppBarLayout>) (appBarLayout, verticalOffset) -> {
            // Fraction collapsed: 0 when fully expanded, 1 when fully collapsed. Example: scroll
            // range 600 and offset -300 give 0.5, so both images get alpha 127.
            float offset = (float) (Math.abs(verticalOffset)) / appBarLayout.getTotalScrollRange();
            titleNameText.setAlpha(offset);
            headImage.setImageAlpha((int)(255 * offset));
            coverBlurImage.setImageAlpha((int)(255 * offset));
            // Exactly 1 only at full collapse; introduction and banner are hidden only then and
            // shown again on any partial expansion.
            if (offset == 1f) {
                introduceText.setVisibility(View.GONE);
                // bannerLayout is null unless initBanner ran, which happens only for circles that
                // have banners.
                if (bannerLayout != null) {
                    bannerLayout.setVisibility(View.GONE);
                }
            } else {
                introduceText.setVisibility(View.VISIBLE);
                if (bannerLayout != null) {
                    bannerLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Runs only from the detail result when the banner list is non-empty, so the banner views are
     * looked up lazily here.
     */
    private void initBanner() {
        findViewById(R.id.imageClose).setVisibility(View.GONE);
        bannerLayout = findViewById(R.id.linearBanner);
        bannerView = findViewById(R.id.banner);
        bannerView.setBannerStyle(1);
        bannerView.setImageLoader(new GlideImageLoader(DisplayUtils.dpToPx(6.0F)));
        bannerView.setBannerAnimation(Transformer.Default); // 设置切换动画为默认
        bannerView.isAutoPlay(true); // 设置自动轮播为开启
        bannerView.setDelayTime(2500);// 设置自动滑动时间间隔为2500ms
        bannerView.setIndicatorGravity(6);
        bannerView.setOnBannerListener(position->{
            // The position indexes circleInfo.banners directly, which works because the images
            // were passed to the banner in that same order.
            BannerDto bannerDto = circleInfo.banners.get(position);
            DeepLinkUtils.openUrl(mContext, bannerDto.iosUrl);
        });
    }

    /**
     * 执行封面的过渡动画
     */
    final void animateCover() {
        // Centres the pivot, zooms the cover from 1.0 to 1.2 over 1000 ms, then fades it out while
        // shrinking from 1.2 to 0.8 over 500 ms. coverImage is only assigned in onCreate when
        // circleUrl is non-empty, so this must run only in that case. The listener is added after
        // start() but still sees the end, because the animation finishes on a later frame.
        final int pivotX = coverImage.getWidth() / 2;
        final int pivotY = coverImage.getHeight() / 2;

        coverImage.setPivotX(pivotX);
        coverImage.setPivotY(pivotY);

        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, 1.0f, 1.2f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.0f, 1.2f);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(coverImage, scaleX, scaleY);
        animator.setDuration(ANIMATION_DURATION_MS * 2).start();

        animator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat(View.ALPHA, 1.0f, 0.0f);
                PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, 1.2f, 0.8f);
                PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.2f, 0.8f);
                ObjectAnimator
                        .ofPropertyValuesHolder(coverImage, alpha, scaleX, scaleY)
                        .setDuration(ANIMATION_DURATION_MS)
                        .start();
            }
        });
    }

    private void setupTabs() {
        // Each item's value is its index into tabs, and the adapter and listeners resolve a page
        // through that index.
        ArrayList<FragmentItem<Integer>> items = new ArrayList<>();
        // 主导航栏
        List<CircleDetailsTabDto> circleTable = circleInfo.circleTable;
        // A circle without tab config gets a single intro tab keyed "circleDetail"; when config
        // exists, only the configured tabs are added.
        if (CollectionUtils.isCollectionEmpty(circleTable)) {
            tabs.add(new CommunityMainTabVo("circleDetail", "简介"));
            items.add(new FragmentItem<>(0, "简介"));
        }
        for (int j = 0; circleTable != null && j < circleTable.size(); j++) {
            CircleDetailsTabDto dto = circleTable.get(j);
            tabs.add(new CommunityMainTabVo(dto.serviceName ,dto.tableName));
            items.add(new FragmentItem<>(j, dto.tableName));
        }

        // Each fragment type has exactly one instance, and the adapter hands out the same object
        // for every tab with that key.
        if (circleDetailFragment == null) {
            circleDetailFragment = CircleIntroduceFragment.newInstance();
        }

        // Each fragment is reused when it was restored, since the pager then shows the restored
        // one and never asks for a new one.
        if (dynamicFragment == null) {
            dynamicFragment = CircleDynamicFragment.newInstance();
        }

        if (articleFragment == null) {
            articleFragment = CircleDynamicFragment2.newInstance();
        }

        // Maps a tab key to its fragment. Any unknown key falls back to the intro fragment. As a
        // side effect it records the dynamic tab's position for the initial selection below.
        BaseFragmentPagerAdapter<Integer> adapter = new BaseFragmentPagerAdapter<Integer>(getSupportFragmentManager(), items) {
            @Override
            public Fragment newFragment(Integer item) {
                Fragment fragment = null;
                switch (tabs.get(item).tab) {
                    case "circleDynamic":
                        dynamicTabPosition = item;
                        fragment = dynamicFragment ;
                        break;
                    case "circleArticle":
                        fragment = articleFragment;
                        break;
                    case "circleDetail":
                    default:
                        fragment = circleDetailFragment;
                        break;
                }
                return fragment;
            }
        };
        // Keeping every page alive stops the pager from destroying fragments that sit off screen,
        // so their lists and sort state survive tab switches.
        viewPager.setOffscreenPageLimit(items.size());
        viewPager.setAdapter(adapter);

        CommonNavigator navigator = new CommonNavigator(mContext);
        CircleTabAdapter navigatorAdapter = new CircleTabAdapter(viewPager, items);
        navigator.setAdapter(navigatorAdapter);
        magicIndicator.setNavigator(navigator);

        ViewPagerHelper.bind(magicIndicator, viewPager); //连接
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Remembered so that the sort popup and onOptionChecked act on the tab that is
                // currently showing.
                currentTabIndex = position;

                switch (tabs.get(position).tab) {
                    case "circleDynamic":
                        orderText.setVisibility(View.VISIBLE);
                        // The order label shows the title of that tab's own sort option, so the
                        // dynamic and article tabs each keep their own choice.
                        orderText.setText(sortOptions.get(dynamicSortIndex).titleName);
                        break;
                    case "circleArticle":
                        orderText.setVisibility(View.VISIBLE);
                        orderText.setText(sortOptions.get(articleSortIndex).titleName);
                        break;
                    case "circleDetail":
                        orderText.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        // Members open on the dynamic tab. This depends on the adapter having already created that
        // fragment; otherwise dynamicTabPosition is still 0 and the first tab is used.
        if (circleInfo.facusStatus) {

            viewPager.setCurrentItem(dynamicTabPosition);
        } else {
            viewPager.setCurrentItem(0);
        }

    }
    private void readCircleId() {
        // Deep-link data takes precedence over the extra. A link without "id" finishes the
        // activity and leaves circleId unchanged, which is 0 on a first launch, so onCreate also
        // returns early.
        if (getIntent().getData() != null) { // From deep link
            String paramId = getIntent().getData().getQueryParameter("id");
            if (paramId == null) {
                finish();
                return;
            }
            circleId = StringUtils3.toInt(paramId);
        } else {
            circleId = getIntent().getIntExtra("circleId",0);
        }
    }

    /**加载数据*/
    private void loadCircleData() {
        // A fresh timer for each load. The two queries run independently and may return in either
        // order, which is why the online result checks the ban flag.
        pollingTimer = new PollingTimer();
        presenter.getCircleDetailInfo(circleId);
        presenter.queryCircleOnlineInfo(circleId);
    }

    private void showContent() {
        // Reveals the main content, either at once or after the transition delay in initViews.
        collapsingToolbar.setVisibility(View.VISIBLE);
        tabLayout.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.VISIBLE);
        rightMenuLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 圈子详情页跳转
     * @param circleId 圈子ID
     */
    public static void start(Context context, int circleId) {
        // Plain launch with no cover URL, so no transition plays and content loads immediately.
        context.startActivity(new Intent(context, CircleDetailsActivity.class).putExtra("circleId", circleId));
    }

    @Override
    public void withoutNetwork(Object id) {
        NetworkToasts.showNetworkUnavailable(this);
    }

    @Override
    public void addFocusTagsResult(String msg) {
        // A non-null msg means failure. On success the publish button replaces the join button and
        // the circle is marked as joined.
        if (msg != null) {
            showError(msg);
            return;
        }
        ViewUtils.show(publishLayout);
        ViewUtils.hide(joinLayout);
        showSuccess("加入圈子成功");
        circleInfo.facusStatus = true;
        joinedChanged = true;
    }

    @Override
    public void cancelFocusTagStatusResult(String msg) {
        // Leaving shows the join button again and clears membership; only the join path sets
        // joinedChanged.
        if (msg != null) {
            showError(msg);
            return;
        }
        ViewUtils.show(joinLayout);
        showSuccess("退出圈子成功");
        circleInfo.facusStatus = false;
    }

    @Override
    public void onOptionChecked(int type, SimpleOptionVo mDataList) {

        // type is the chosen index into sortOptions. Choosing the current sort again returns
        // before anything changes. On the intro tab only the label text is updated.
        switch (tabs.get(currentTabIndex).tab) {
            case "circleDynamic":
                if (dynamicSortIndex == type) return;
                dynamicSortIndex = type;
                CircleDynamicFragment dFragment = dynamicFragment;
                if (dFragment != null) {
                    // The new sort index is handed to the current tab's fragment through
                    // deleteItem.
                    dFragment.deleteItem(type);
                }
                break;
            case "circleArticle":
                if (articleSortIndex == type) return;
                articleSortIndex = type;
                CircleDynamicFragment2 dFragment2 = articleFragment;
                if (dFragment2 != null) {
                    dFragment2.deleteItem(type);
                }
                break;
            case "circleDetail":
            default:
                break;
        }
        orderText.setText(mDataList.titleName);

    }

    @Override
    public void getCircleDetailInfoResult(CircleHomeItemVo data, String msg) {
        // showError returns true when msg carries an error, and this callback ends there.
        if (showError(msg)) {
            return;
        }
        // Status 0 means banned: the closing dialog is shown, the flag blocks later online
        // results, and polling stops. circleInfo is left null, so share and publish do nothing.
        if (data.status == 0) { // 当状态为0,圈子被封。
            CircleCloseDialog.newInstance(circleId, data.bannedTitle, data.bannedExplain, data.tagName).show(getSupportFragmentManager());
            circleBanned = true;
            pollingTimer.stop();
            return;
        }
        circleInfo = data;
        // On a transition launch initViews has already loaded these three images from the passed
        // URL, so they are only loaded here otherwise.
        if (TextUtils.isEmpty(circleUrl)) {
            GlideImageLoader2.loadBlurred(mContext, coverBlurImage, data.circleUrl);
            GlideImageLoader2.loadPicture(mContext, coverImageBackground, data.circleUrl);
            GlideImageLoader2.loadPicture(mContext, headImage, data.circleUrl);
        }
        nameText.setText(data.tagName);
        titleNameText.setText(data.tagName);
        // Read count, member count and post count are shown as compact numbers through the shared
        // string helpers.
        StringUtils2.setCompactCount(data.readCount, hotValueText);
        memberText.setText(StringUtils2.formatWith("%s名成员", StringUtils2.formatCompactCount(data.focusNum)));
        dynamicNumText.setText(StringUtils2.formatWith("%s条动态", StringUtils2.formatCompactCount(data.dynamicNum)));
        introduceText.setText(String.valueOf(data.circleDescribe));

        // The banner is only built for a non-empty list, and the images keep the banner order that
        // the click handler relies on.
        if (CollectionUtils.isCollectionNotEmpty(data.banners)) {
            initBanner();
            bannerLayout.setVisibility(View.VISIBLE);
            List<String> images = new ArrayList<>(5);
            for (BannerDto banner : data.banners) {
                images.add(banner.imgUrl);
            }
            bannerView.update(images);
        }
        // Tabs come from the detail data, so the pager can only be built once this result has
        // arrived.
        setupTabs();

        // setupTabs guarantees the intro fragment exists; the creator block is filled only when
        // creator info was sent.
        if (circleDetailFragment != null) {
            circleDetailFragment.setIntroduce(data.introduction);
            CreateUserInfoDto createUserInfoDto = data.createUserInfo;
            if (createUserInfoDto != null) {
                circleDetailFragment.setUserInfo(createUserInfoDto);
            }
        }

        if (data.facusStatus) {
            ViewUtils.hide(joinLayout);
        } else {
            ViewUtils.show(joinLayout);
            // Non-members get the join guide after 700 ms, pointing at the join button and the
            // online placeholder.
            joinLayout.postDelayed(() -> CircleDetailGuide.create().show(mActivity, findViewById(R.id.textCircleJoin), findViewById(R.id.viewOnlineGuidePlaceHolder)), 700);
        }

        // 统计
        Map<String, Object> event = new HashMap<>();
        // Records one analytics event per detail load, with the circle name and its category as a
        // string.
        event.put("circle", circleInfo.tagName);
        event.put("category", String.valueOf(circleInfo.classifyType));
        StatisticsManager.getInstance().trackEvent(this, "social_circle", event);
    }

    public int getCircleId() {
        return circleId;
    }

    @Override
    public void getCircleMenu(int menuId) {
        // Reached from the publish menu, which onClick opens only after circleInfo is loaded and
        // membership is confirmed. Ids 0 to 2 open the post screen for this circle with different
        // extra arguments, id 3 opens the article writer, and other ids do nothing.
        PostCircle postCircle = new PostCircle(circleInfo.status, circleInfo.id, circleInfo.tagName, circleInfo.circleUrl, circleInfo.circleColor);
        switch (menuId) {
            case 0:
                CommunityPostActivity.startWithCircle(this, 0, postCircle);
                break;
            case 1:
                CommunityPostActivity.startWithCircle(this, 0, 30, postCircle);
                break;
            case 2:
                CommunityPostActivity.startWithCircle(this, 0, 10, postCircle);
                break;
            case 3:
                WriteArticleActivity.start(this, 0);
                break;
        }
    }

    @Override
    public void getRecommendCircleResult(PageList<CircleHomeItemVo> data, String msg) {
        // The recommended list is posted to the main queue and handed over only if the intro
        // fragment exists.
        if (msg != null) {
            showError(msg);
            return;
        }
        // 推荐圈子
        introduceText.post(() -> {
            if (circleDetailFragment != null) {
                circleDetailFragment.setRecommendCircles(data.list);
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Status bar settings and theme are chosen before super.onCreate so that they take effect.
        // The AppTheme is used only when no cover URL came with the launch.
        statusBarDarkMode = false;
        statusBarColor = 0;
        circleUrl = getIntent().getStringExtra("circleUrl");
        if (TextUtils.isEmpty(circleUrl)) {
            setTheme(R.style.AppTheme);
        }
        // After a restore the transition is not replayed, so the cover URL is dropped and the
        // restore flag is read from the saved bundle.
        if (savedInstanceState != null) {
            circleUrl = null;
            restoredFromState = savedInstanceState.getBoolean("onSaveInstanceState", false);
        }

        super.onCreate(savedInstanceState);
        // Login is required; without it the activity closes before any layout is set.
        if (!SessionManager.ensureLogin(this)) {
            finish();
            return;
        }
        readCircleId();
        if (circleId == 0) {
            finish();
            return;
        }
        setContentView(R.layout.activity_circle_details);
        // Without a cover URL there is no enter transition, so the cover view stays untouched.
        if (TextUtils.isEmpty(circleUrl)) {
            return;
        }
        coverImage = findViewById(R.id.imageCircleCover);
        coverImage.setVisibility(View.VISIBLE);
        GlideImageLoader2.loadImage(mContext, coverImage, circleUrl);
        // Posting waits until the cover view is laid out, then runs a 500 ms decelerating enter
        // transition.
        coverImage.post(() -> com.hzn.lib.EasyTransition.enter(mActivity, ANIMATION_DURATION_MS, new DecelerateInterpolator(), new CircleDetailsAnimatorListener(this)));
    }

    @Override
    public void onRestoreInstanceState(@Nullable Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // 恢复Fragment
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(makeFragmentTag(viewPager.getId()));
        if (fragment != null) {
            circleDetailFragment = (CircleIntroduceFragment) fragment;
        }
        for (Fragment restored : getSupportFragmentManager().getFragments()) {
            if (restored instanceof CircleDynamicFragment) {
                dynamicFragment = (CircleDynamicFragment) restored;
            } else if (restored instanceof CircleDynamicFragment2) {
                articleFragment = (CircleDynamicFragment2) restored;
            }
        }
    }

    @Override
    protected void initViews() {
        // After a restore the cover URL is cleared again, so the content path below is taken
        // immediately.
        if (restoredFromState) {
            circleUrl = null;
        } else {
            circleUrl = getIntent().getStringExtra("circleUrl");
        }
        collapsingToolbar = findViewById(R.id.collapsingToolbar);
        tabLayout = findViewById(R.id.relativeTab);
        coverBlurImage = findViewById(R.id.imageCircleCoverBlur);
        coverImageBackground = findViewById(R.id.imageCircleCover1);
        headImage = findViewById(R.id.imageCircleHead);
        ImageView shareImage = findViewById(R.id.imageCircleShare);
        shareImage.setOnClickListener(this);
        titleBarLayout = findViewById(R.id.linearTitleBar);
        appBarLayout = findViewById(R.id.appBarLayout);
        titleNameText = findViewById(R.id.textTitleCircleName);

        viewPager = findViewById(R.id.viewPagerCircle);
        magicIndicator = findViewById(R.id.magicCircleTab);

        nameText = findViewById(R.id.textCircleName);
        hotValueText = findViewById(R.id.textCircleHotValue);
        memberText = findViewById(R.id.textCircleMember);
        dynamicNumText = findViewById(R.id.textCircleDynamicNum);
        introduceText = findViewById(R.id.textCircleIntroduce);
        publishLayout = findViewById(R.id.relativePublish);
        RelativeLayout onlinePeopleLayout = findViewById(R.id.relativeOnlinePeople);
        onlineHead1 = findViewById(R.id.imageOnlineHead1);
        onlineHead2 = findViewById(R.id.imageOnlineHead2);
        onlineNumText = findViewById(R.id.textCircleOnlineNum);
        // Holds the latest online count as an Integer, starting at 0; the share action reads it
        // back.
        onlineNumText.setTag(0);
        joinLayout = findViewById(R.id.linearJoinCircle);
        rightMenuLayout = findViewById(R.id.linearBottomRightMenu);
        orderText = findViewById(R.id.textCircleDynamicOrder);

        // The order of these adds defines the indexes: 0 is time order and 1 is smart order.
        sortOptions.add(new SimpleOptionVo("时间排序", "最新"));
        sortOptions.add(new SimpleOptionVo("智能排序", "智能"));

        orderText.setOnClickListener(this);
        joinLayout.setOnClickListener(this);
        publishLayout.setOnClickListener(this);
        onlinePeopleLayout.setOnClickListener(this);
        findViewById(R.id.imageBack).setOnClickListener(this);
        setupScrollListener();

        // Every data call goes through the presenter, so the page cannot work without one.
        if (presenter == null) {
            finish();
            return;
        }
        if (TextUtils.isEmpty(circleUrl)) {
            showContent(); // 直接显示内容
            // 加载数据
            loadCircleData();
        } else {
            // 加载图片封面
            GlideImageLoader2.loadPicture(mContext, coverImageBackground, circleUrl);
            GlideImageLoader2.loadPicture(mContext, headImage, circleUrl);
            GlideImageLoader2.loadBlurred(mContext, coverBlurImage, circleUrl);
            // Waits 1500 ms so the transition and the cover animation can play first, and skips
            // the load if the activity is no longer active by then.
            collapsingToolbar.postDelayed(() -> {
                if (!isActive()) {
                    return;
                }
                showContent();
                loadCircleData();
            }, ANIMATION_DURATION_MS * 3);
        }
    }

    @Override
    protected CircleFocusPresenterImpl initPresenter() {
        return new CircleFocusPresenterImpl();
    }

    @Override
    public void onClick(View view) {
        // Taps that come too quickly after the previous one are dropped before any action runs.
        if (ViewUtils2.isFastClick(view)) return;
        int v = view.getId();
        if (v == R.id.imageBack) {
            onBackPressed();
        } else if (v == R.id.linearJoinCircle) {
            presenter.addFocusTags(circleId);
            StatisticsManager.getInstance().trackButtonClick(this, "圈子详情页", "加入");
        } else if (v == R.id.relativePublish) {
            if (circleInfo == null) {
                return;
            }
            // A value of 2 forbids posting in this circle altogether; otherwise the user must be a
            // member before the menu opens.
            if (circleInfo.canPushDynamic == 2) {
                showError("该圈子不能发布动态");
                return;
            } else if (!circleInfo.facusStatus) {
                    showError("请加入圈子后再发布动态");
                    return;
            }
            CirclePublishMenuDialog.newInstance().show(getSupportFragmentManager());
            StatisticsManager.getInstance().trackButtonClick(this, "圈子详情页", "发布");
        } else if (v == R.id.imageCircleShare) {
            if (circleInfo == null) {
                return;
            }
            CircleCardVo vo = new CircleCardVo();
            vo.id = circleInfo.id;
            vo.name = circleInfo.tagName;
            vo.image = circleInfo.circleUrl;
            vo.desc = circleInfo.circleDescribe;
            vo.hotCnt = circleInfo.readCount;
            vo.userCnt = circleInfo.joinCount;
            // The count stored in the tag is reused for the share card, and 1 is used if the text
            // view is absent.
            vo.onlineUserCnt = onlineNumText != null ? (int) onlineNumText.getTag() : 1;
            ShareDialog.newInstance(vo).show(getSupportFragmentManager());
        } else if (v == R.id.relativeOnlinePeople) {
            // Measured once: the real screen height minus the bottom edge of the title bar.
            // Example: screen 2340, bar top 80 and height 120 give y 200 and a height of 2140.
            if (dialogHeight==0) {
                int[] location = new int[2];
                titleBarLayout.getLocationOnScreen(location);
                int y = location[1] + titleBarLayout.getHeight();
                dialogHeight = NotchUtils.getRealScreenHeight(mActivity) - y;
            }
            onlineUserDialog = CircleOnlineDialog.newInstance(circleId);
            onlineUserDialog.show(getSupportFragmentManager());
            StatisticsManager.getInstance().trackButtonClick(this, "圈子详情页", "在线");

        } else if (v == R.id.textCircleDynamicOrder) {
            // The current tab's sort index is preselected in the popup; the intro tab uses 0.
            int index = 0;

            switch (tabs.get(currentTabIndex).tab) {
                case "circleDynamic":
                    index =  dynamicSortIndex;
                    break;
                case "circleArticle":
                    index =  articleSortIndex;
                    break;
                case "circleDetail":
                default:
                    break;
            }
            CircleOrderPopup popup = new CircleOrderPopup(mContext, index, sortOptions).setOnOrderSelectListener(this);
            // The popup is as wide as the tapped label and opens below orderText; its choice comes
            // back through onOptionChecked.
            popup.setWidth(view.getWidth());
            popup.setPopupGravity(Gravity.START | Gravity.BOTTOM);
            popup.showPopupWindow(orderText);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share dialog sees every result. FOLLOW_REQUEST_CODE reaches the online dialog only on
        // RESULT_OK.
        ShareDialog.onShareActivityResult(this, requestCode, resultCode, data);
        // The follow result is passed on only while an online dialog has been opened.
        if (resultCode == Activity.RESULT_OK && requestCode == CircleOnlineUserFragment.FOLLOW_REQUEST_CODE) {
            if (onlineUserDialog != null) {
                onlineUserDialog.forwardIntent(data);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The caller learns about a join only through RESULT_OK set here, before the activity
        // finishes.
        if (joinedChanged) {
            setResult(Activity.RESULT_OK);
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Stopping the timer ensures no more online queries are scheduled after destroy.
        if (pollingTimer != null) {
            pollingTimer.stop();
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent replaces the current one and is marked, so that onReturnSceneData knows
        // to rebuild the page.
        setIntent(intent);
        intent.putExtra("onNewIntent", true);
        MobLink.updateNewIntent(getIntent(), this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Auto-play is paused while the page is hidden and resumed in onResume, in both cases only
        // when a banner was built.
        if (bannerView != null) {
            bannerView.stopAutoPlay();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (bannerView != null) {
            bannerView.startAutoPlay();
        }
    }

    @Override
    public void onReturnSceneData(Scene scene) {
        // Appends the scene's id to the intent's deep-link URI, where readCircleId looks for it.
        // The intent is assumed to carry data here.
        Intent intent = getIntent();
        //noinspection ConstantConditions
        intent.setData(intent.getData().buildUpon()
                .appendQueryParameter("id", (String) scene.getParams().get("id"))
                .build());
        // The id is re-read only for intents delivered through onNewIntent, and the flag is
        // cleared so it is used once. The page is then built again for that circle.
        if (intent.getBooleanExtra("onNewIntent", false)) {
            intent.removeExtra("onNewIntent");
            readCircleId();
            recreate();
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // Read back in onCreate to set restoredFromState.
        outState.putBoolean("onSaveInstanceState", true);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected String getPageTitle() {
        return "圈儿详情页";
    }

    @Override
    public void queryCircleOnlineInfoResult(QueryCircleOnlineInfoVo data, String msg) {
        if (showError(msg)) {
            return;
        }
        // No online info is shown for a banned circle, whether the ban came from the flag or from
        // the loaded data.
        if (circleBanned || (circleInfo != null && circleInfo.status == 0)) { // 圈子被查封,不显示在线
            return;
        }
        // Saved as an int tag for the share card.
        onlineNumText.setTag((int) data.onlineUserNum);
        if (data.onlineUserNum > 0) {
            onlineNumText.setVisibility(View.VISIBLE);
            // Counts above 999 are shown as "999+"; for example, 1500 shows "999+" and 42 shows
            // "42".
            if (data.onlineUserNum > 999) {
                onlineNumText.setText(String.format(Locale.CHINA, "%d+", 999));
            } else {
                onlineNumText.setText(String.valueOf(data.onlineUserNum));
            }
            List<CircleOnlineUserItemVo> onlineUserList = data.onlineUserList;
            int userCnt = onlineUserList.size();
            GlideImageLoader2.loadObject(mContext, onlineHead1, onlineUserList.get(0).imageUrl);
            // The second avatar falls back to a default drawable when only one user is listed.
            if (userCnt > 1) {
                GlideImageLoader2.loadObject(mContext, onlineHead2, onlineUserList.get(1).imageUrl);
            } else {
                GlideImageLoader2.loadObject(mContext, onlineHead2, R.drawable.circle_2);
            }
        } else {
            // With nobody online the count is hidden and both avatars use default drawables.
            onlineNumText.setVisibility(View.GONE);
            GlideImageLoader2.loadObject(mContext, onlineHead1, R.drawable.circle_1);
            GlideImageLoader2.loadObject(mContext, onlineHead2, R.drawable.circle_2);
        }


        // 在线人数逻辑
        pollingTimer.stop();
        if (data.pollingTimeSeconds != -1) {
            pollingTimer.start(data.pollingTimeSeconds * 1000, tick -> presenter.queryCircleOnlineInfo(circleId));
        }
    }

    /**
     * Builds the tag the pager adapter gives a fragment, for example "android:switcher:2131:0" for
     * view id 2131 and item id 0.
     */
    private static String makeFragmentTag(int index) {
        return "android:switcher:" + index + ":0";
    }

    /**
     * Launch with a shared-cover transition: the cover URL makes the page play the enter animation
     * and delay loading.
     */
    public static void start(Context context, int circleId, String circleUrl, boolean joinStatus, EasyTransitionOptions options) {
        com.hzn.lib.EasyTransition.startActivity(new Intent(context, CircleDetailsActivity.class)
                .putExtra("circleId", circleId)
                .putExtra("circleUrl", circleUrl)
                .putExtra("facusStatus", joinStatus), options);
    }

    /**
     * Same as above but for a result, which is RESULT_OK after the user joined the circle.
     */
    public static void start(Activity activity, int circleId, String circleUrl,  boolean joinStatus,int requestCode, EasyTransitionOptions options) {
        com.hzn.lib.EasyTransition.startActivityForResult(new Intent(activity, CircleDetailsActivity.class)
                .putExtra("circleId", circleId)
                .putExtra("circleUrl", circleUrl)
                .putExtra("facusStatus", joinStatus), requestCode, options);
    }

    /**
     * Fragment variant of the transition launch for a result, started through the transition
     * helper.
     */
    public static void start(Fragment fragment,int circleId, String circleUrl, boolean joinStatus, int requestCode, EasyTransitionOptions options) {
        TransitionIntentUtils.startActivityWithTransition(fragment, new Intent(fragment.getContext(), CircleDetailsActivity.class)
                .putExtra("circleId", circleId)
                .putExtra("circleUrl", circleUrl)
                .putExtra("facusStatus", joinStatus), requestCode, options);
    }
}
