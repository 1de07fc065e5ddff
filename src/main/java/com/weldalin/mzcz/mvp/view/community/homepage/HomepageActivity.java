/*
 * Shows a user's homepage, either the signed-in user's own page or someone else's, and handles the
 * follow, like, chat, banner and tab actions on it. The activity takes the user id from a
 * deep-link URI or an extra and asks the UserProfilePresenter for the profile. The presenter
 * answers through showUserProfile, addUserLikesResult, follow and
 * queryUserFocusCircleSimpInfoResult. bindProfile stores the result in userProfile, which most
 * handlers read, and onClick and follow return early while it is still null. Tabs are built after
 * the first successful load, and results from child screens come back through onActivityResult,
 * which patches userProfile or asks for the profile again.
 */
package com.weldalin.mzcz.mvp.view.community.homepage;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.sellarel.fdroid.mvp.FDPresenter;
import com.google.android.material.appbar.AppBarLayout;
import com.mob.moblink.MobLink;
import com.mob.moblink.Scene;
import com.mob.moblink.SceneRestorable;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.base.BaseApp;
import com.weldalin.mzcz.util.collection.NetworkToasts;
import com.weldalin.mzcz.data.group.GroupInfoRepository;
import com.weldalin.mzcz.data.group.GroupMemberCache;
import com.weldalin.mzcz.circle.UserProfileContract;
import com.weldalin.mzcz.circle.UserProfilePresenter;
import com.weldalin.mzcz.data.bean.dto.PageList;
import com.weldalin.mzcz.data.bean.po.SelfInfo;
import com.weldalin.mzcz.data.bean.vo.UserProfileVo;
import com.weldalin.mzcz.data.bean.vo.circle.CircleHomeItemVo;
import com.weldalin.mzcz.data.bean.vo.user.UserAuthenticationVO;
import com.weldalin.mzcz.data.bean.vo.user.UserLikeResultVo;
import com.weldalin.mzcz.mvp.model.biz.BaseFragmentPagerAdapter;
import com.weldalin.mzcz.mvp.model.biz.FragmentItem;
import com.weldalin.mzcz.mvp.view.common.PictureSaveDialog;
import com.weldalin.mzcz.mvp.view.community.chat.SingleChatActivity;
import com.weldalin.mzcz.mvp.view.community.friend.FriendSetupActivity;
import com.weldalin.mzcz.mvp.view.community.homepage.tab.TabIndicatorAdapter;
import com.weldalin.mzcz.mvp.view.community.post.ShareDialog;
import com.weldalin.mzcz.mvp.view.community.self.BindPhoneActivity;
import com.weldalin.mzcz.mvp.view.community.self.profile.ProfileActivity;
import com.weldalin.mzcz.utils.GlideImageLoader;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.HeatViewUtils;
import com.weldalin.mzcz.utils.ResourceUtils;
import com.weldalin.mzcz.utils.StringUtils2;
import com.weldalin.mzcz.utils.UserTypeUtils;
import com.weldalin.mzcz.utils.ViewUtils;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.utils.guide.HomePageMoreGuide;
import com.weldalin.mzcz.widget.NoScrollViewPager;
import com.weldalin.mzcz.widget.circle.CircleProgress;
import com.weldalin.mzcz.widget.dialog.SimpleAlertDialog;
import com.weldalin.mzcz.widget.dialog.VerifyPhoneDialog;
import com.weldalin.mzcz.widget.periscope_layout.PeriscopeLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.socialize.UMShareAPI;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

/**
 * 用户自己主页/或查看他人主页
 **/
public class HomepageActivity extends BaseActivity<UserProfileContract.View2, UserProfileContract.Presenter, Object> implements UserProfileContract.View2, SceneRestorable, View.OnClickListener, OnRefreshListener, HomepageHost, FDPresenter.NoNetworkListener {
    public static final String EXTRA_FROM_CHAT = "EXTRA_FROM_CHAT"; // 来自聊天
    /**
     * The banner manager screen returns its edited image URL list under this key.
     */
    public static final String EXTRA_FROM_BANNER = "EXTRA_FROM_BANNER"; // 个人主页头图管理结果
    public static final String EXTRA_USER_ID = "EXTRA_USER_ID"; // 用户id
    public static final String RESULT_FOLLOW_STATUS = "RESULT_FOLLOW_STATUS"; // 关注状态
    /**
     * These request codes separate the child screens in onActivityResult, and each one selects a
     * different way of updating the cached profile.
     */
    public static final int REQ_CHAT = 10;
    public static final int REQ_MODIFY_PROFILE = 20; // 编辑用户个人信息
    public static final int REQ_UPLOAD_BACKGROUND_CROP = 30;
    public static final int REQ_FOLLOW = 50; // 关注请求
    public static final int REQ_FRIEND_SETUP = 40; // 好友设置请求
    public static final int REQ_BANNER_MANAGER = 60; // 个人主页管理请求
    private static final int REQ_USER_RELATION = 70; // 用户关系列表
    private static final int REQ_BIND_PHONE = 80;
    /**
     * The group code travels only through groupChatStart and is read in initViews to decide
     * whether the group-chat menu and messaging rules apply.
     */
    private static final String EXTRA_GROUP_CODE = "EXTRA_GROUP_CODE";
    public static final String EXTRA_FROM_GROUP_CHAT = "EXTRA_FROM_GROUP_CHAT";
    // 从群聊跳转至主页
    public static void groupChatStart(Context context, String groupCode, String userKey) {
        // This launch does not wait for a result, so a follow status set here is not reported back
        // to the group chat screen.
        context.startActivity(new Intent(context, HomepageActivity.class)
                .putExtra(EXTRA_USER_ID, userKey)
                .putExtra(EXTRA_GROUP_CODE, groupCode)
                .putExtra(EXTRA_FROM_GROUP_CHAT, true)
        );
    }
    private TextView titleView, nicknameView, mzView;
    private TextView userTypeNameView;
    private ImageView avatarView, genderView;
    private Banner bannerView;
    private TextView fansCountView, likeCountView, signatureView;
    private ImageView moreButton, backButton, likeStatusImage;
    private ImageView userTypeImage;
    private LinearLayout userTypeLayout;
    private TextView chatTextView;
    private TextView hotNumView;
    private PeriscopeLayout periscopeLayout;
    private LinearLayout chatLayout;
    private LinearLayout addFriendLayout;
    private LinearLayout bottomMenuLayout;
    
    private NoScrollViewPager viewPager;
    private CircleProgress hotProgress;
    private AppBarLayout appBarLayout;
    
    // 请求数据
    private ArrayList<String> bgImageUrls = new ArrayList<>();
    
    /**
     * One map is reused for every circle query, and loadCircles overwrites the same five keys each
     * time rather than building a new map.
     */
    private Map<String, Object> requestParams = new HashMap<>();
    
    // 首次请求主页
    private boolean firstLoad = true;
    
    // 用户数据
    private String userId;
    /**
     * The group code is null unless the page was opened through groupChatStart, and follow and
     * bindProfile use it only while fromGroupChat is true.
     */
    private String groupCode;
    /**
     * Stays null until the first successful profile load, and every guarded handler checks it
     * before reading profile fields.
     */
    private UserProfileVo userProfile;
    
    // 滚动顶部距离
    private int topOffset;
    // 判断是不是从群聊跳转过来的
    private boolean fromGroupChat;
    
    // 随机数
    private Random random = new Random();
    /**
     * Holds the total like count shown on the page and is bumped locally after each successful
     * like, so it can run ahead of the server value until the next reload.
     */
    private int likeNum;
    // 用户资料Frag
    private UserProfileFragment profileFragment;
    
    /**
     * Supplies the presenter that BaseActivity wires to this view, and the profile, like and
     * circle requests all go through it.
     */
    @Override
    protected UserProfileContract.Presenter initPresenter() {
        return new UserProfilePresenter();
    }
    
    /**
     * The flag saved here lets onCreate tell a recreated activity apart from a fresh launch.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 标识，用于重建时判断是否首次加载
        outState.putBoolean("onSaveInstanceState", true);
        super.onSaveInstanceState(outState);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        statusBarColor = Color.TRANSPARENT;
        // On recreation the saved flag is read as true, so firstLoad stays true and
        // showUserProfile builds the tabs again for the new view hierarchy; the flag is read
        // before super.onCreate runs.
        if (savedInstanceState != null) firstLoad = savedInstanceState.getBoolean("onSaveInstanceState", false);
        super.onCreate(savedInstanceState);
        // 先判断是否登录
        if (!SessionManager.ensureLogin(this)) {
            finish();
            return;
        }
        resolveUserId();
        // With no id in the URI or the extras, the page falls back to the signed-in user's own
        // uuid, so a bare launch shows the user's own homepage.
        if (TextUtils.isEmpty(userId)) {
            if (SessionManager.getSelf().isLogin()) {
                // 没有参数视为自己的页面
                userId = SessionManager.getSelf().uuid;
            } else {
                finish();
                return;
            }
        }
        setContentView(R.layout.activity_homepage);
        // 初始化请求
        updateUserInfo();
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent replaces the current one so that later getIntent calls, including the one
        // in onReturnSceneData, see its URI and extras.
        setIntent(intent);
        // This marker tells onReturnSceneData that the scene arrived through a new intent, so it
        // must re-resolve the user id and reload; onReturnSceneData removes it after use.
        intent.putExtra("onNewIntent", true);
        MobLink.updateNewIntent(getIntent(), this);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the UMShareAPI instance tied to this activity, since the share dialog uses it
        // for its result callbacks.
        UMShareAPI.get(this).release();
    }
    
    @Override
    public void onBackPressed() {
        // 通知结果
        if (userProfile != null) {
            // The follow status is written onto the activity's own intent and returned as the
            // result, so the caller gets 1 or 2 only when a profile was loaded.
            Intent intent = getIntent();
            intent.putExtra(RESULT_FOLLOW_STATUS, userProfile.followed ? 1 : 2); // 1已关注，2未关注
            setResult(RESULT_OK, intent);
        }
        super.onBackPressed();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Share results go to ShareDialog first, for every request code and result code, before
        // the page's own handling.
        ShareDialog.onShareActivityResult(this, requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQ_MODIFY_PROFILE:
                    updateUserInfo();
                    break;
                case REQ_FOLLOW:
                    // When the follow screen reports that a friend-add verification is pending,
                    // the page shows the user as not followed; otherwise it switches straight to
                    // the followed state.
                    follow(!data.getBooleanExtra("param_friend_add_verify", false), null);
                    break;
                case REQ_FRIEND_SETUP: {
                    if (data == null) break;
                    // The deletion flag wins over the friend-added flag, because deleting resets
                    // the follow state locally while adding asks for a fresh profile.
                    if (data.getBooleanExtra("b_d", false)) {
                        // 删除好友时，要求更改状态
                        follow(false, null);
                    } else if (data.getBooleanExtra("param_boolean_friend_add", false)) {
                        // 添加好友后，更新资料
                        updateUserInfo();
                    }
                    // 同步好友设置结果
                    if (data.hasExtra("hasShielding"))
                        userProfile.hasShielding = data.getBooleanExtra("hasShielding", false);
                    // friendCountIsMax is always overwritten and falls back to false when the
                    // extra is absent, unlike hasShielding, which changes only when its extra is
                    // present.
                    userProfile.friendCountIsMax = data.getBooleanExtra("friendCountIsMax", false);
                    boolean black = data.getBooleanExtra("black", false);
                    // A change in blacklist status rebuilds the tabs right away using the counts
                    // already held, because blacklisted pages show fixed tabs with no counts and
                    // no swiping; the profile reload runs alongside.
                    if (userProfile.hasBlackStatus != black) {
                        userProfile.hasBlackStatus = black;
                        updateUserInfo(); // 黑名单变更，重新加载Tab
                        setupTabs();
                    }
                    break;
                }
                case REQ_BANNER_MANAGER: {
                    bgImageUrls = data.getStringArrayListExtra(EXTRA_FROM_BANNER);
                    SelfInfo selfInfo = SessionManager.getSelf();
                    // The first image of the edited list becomes the signed-in user's background;
                    // it is saved locally and announced through SessionManager so other screens
                    // can refresh.
                    selfInfo.background = bgImageUrls.get(0);
                    // 更新本地字段
                    selfInfo.save();
                    SessionManager.postUserInfoEvent();
                    // The banner shows the full edited list here, without the per-type image limit
                    // that bindProfile applies.
                    bannerView.update(bgImageUrls);
                    break;
                }
                case REQ_USER_RELATION: {
                    updateUserInfo();
                    break;
                }
                case REQ_BIND_PHONE: {
                    if (data == null) break;
                    String phone = data.getStringExtra("PHONE");
                    String mz = data.getStringExtra("MZ");
                    // Success is judged only by a non-empty PHONE extra, and the M number text is
                    // updated from the MZ extra without reloading the profile.
                    if (!TextUtils.isEmpty(phone)) {
                        userProfile.mz = mz;
                        mzView.setText(StringUtils2.formatWith("M号：%s", mz));
                        showSuccess("手机号绑定成功");
                    } else {
                        showError(data.getStringExtra("ERROR"));
                    }
                    break;
                }
            }
        }
    }
    
    private void initBanner() {
        bannerView.setBannerStyle(2);
        bannerView.setImageLoader(new GlideImageLoader());
        bannerView.setBannerAnimation(Transformer.Default);
        bannerView.isAutoPlay(true);
        bannerView.setIndicatorGravity(7);
        // 点击动作，放大图片
        bannerView.setOnBannerListener((position) -> {
            if (userProfile.self) {
                UserHomePhotoManagerActivity.start(mActivity, bgImageUrls, REQ_BANNER_MANAGER);
            } else {
                int size = bannerImages.size();
                int index = position;
                String[] urls = this.bannerImages.toArray(new String[size]);
                View[] views = new View[size];
                for (int i = 0; i < size; i++) {
                    views[i] = bannerView.getChildAt(0);
                }
                new net.moyokoo.diooto.Diooto(mContext, -DisplayUtils.getStatusBarHeight())
                        .immersive(true)
                        .position(index)
                        .views(views)
                        .urls(urls)
                        .loadPhotoBeforeShowBigImage((photoDraweeView, position2) -> {
                            photoDraweeView.displayImage(this.bannerImages.get(position2));
                            // A long press on an enlarged image opens the save dialog, but only
                            // when the viewer's context is an AppCompatActivity, because the
                            // dialog needs its support fragment manager.
                            photoDraweeView.setOnLongClickListener((v) -> {
                                Context ctx = v.getContext();
                                if (ctx instanceof AppCompatActivity) {
                                    PictureSaveDialog.newInstance(this.bannerImages.get(position2))
                                            .show(((AppCompatActivity) ctx).getSupportFragmentManager());
                                }
                                return true;
                            });
                        }).start();
            }
        });
    }
    
    private static String getFragmentTag(int viewPagerId) {
        // Builds the tag that the support FragmentPagerAdapter gives the fragment at item id 0 of
        // this pager, which is the profile tab because setupTabs always adds it first.
        return "android:switcher:" + viewPagerId + ":0";
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // 恢复Fragment
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(getFragmentTag(viewPager.getId()));
        if (fragment != null) profileFragment = ((UserProfileFragment) fragment);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Banner auto-play runs only while the activity is in the foreground and is stopped again
        // in onPause.
        bannerView.startAutoPlay();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        bannerView.stopAutoPlay();
    }
    
    @Override
    protected void initViews() {
        // 工具栏顶部留出状态栏高度
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Gives the toolbar a top margin equal to the status bar height, because the status
            // bar colour is transparent and the content draws underneath it.
            ViewUtils2.addTopMargin(findViewById(R.id.toolbar));
        }
    
        backButton = ((ImageView) findViewById(R.id.back));
        moreButton = ((ImageView) findViewById(R.id.more));
        backButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        
        appBarLayout = ((AppBarLayout) findViewById(R.id.appBar));
        // The group-chat flag is kept only when the cached group members include this user, so
        // later code can treat the flag as proof that the member entry exists.
        fromGroupChat = getIntent().getBooleanExtra(EXTRA_FROM_GROUP_CHAT, false);
        groupCode = getIntent().getStringExtra(EXTRA_GROUP_CODE);
        if (fromGroupChat) {
            // 不是群成员，不显示群更多菜单
            fromGroupChat = GroupMemberCache.getInstance().findMember(groupCode, userId) != null;
        }
        // For group members a text "more" entry replaces the icon button and its label, and both
        // entries share one branch in onClick.
        if (fromGroupChat) {
            findViewById(R.id.textMore).setVisibility(View.VISIBLE);
            findViewById(R.id.textMore).setOnClickListener(this);
            moreButton.setVisibility(View.GONE);
            findViewById(R.id.moreWord).setVisibility(View.GONE);
        }
        // 标题内容栏
        View divider = findViewById(R.id.divider);
        signatureView = ((TextView) appBarLayout.findViewById(R.id.signature));
        View fansWrapper = appBarLayout.findViewById(R.id.fansWrapper);
        fansWrapper.setOnClickListener(this);
        fansCountView = ((TextView) appBarLayout.findViewById(R.id.fansCnt));
        fansCountView.setOnClickListener(this);
        // i is zero when the app bar is fully expanded and falls to minus totalScrollRange when
        // fully collapsed; for example, with a range of 400 and i of -200, the title alpha is 0.5.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // lastState is 0 before the first callback, 1 while the bar is not fully collapsed and
            // 2 when it is fully collapsed; it keeps the icons from being reset on every scroll
            // step.
            int lastState;
            
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                topOffset = i;
                int totalScrollRange = appBarLayout.getTotalScrollRange();
                float offset = Math.abs(i) / (float) totalScrollRange;
                
                titleView.setAlpha(offset);
                // Only a fully collapsed bar hides the header details and switches to the dark
                // icons; any partial scroll takes the else branch and shows the light icons.
                if (offset == 1.0f) {
                    signatureView.setVisibility(View.INVISIBLE);
                    fansWrapper.setVisibility(View.INVISIBLE);
                    fansCountView.setVisibility(View.INVISIBLE);
                    divider.setVisibility(View.INVISIBLE);
                    
                    if (lastState != 2) {
                        backButton.setImageResource(R.drawable.selector_back);
                        if (userProfile != null && userProfile.self) {
                            moreButton.setImageResource(R.drawable.icon_edit_black);
                        } else {
                            moreButton.setImageResource(R.drawable.selector_more);
                        }
                    }
                    lastState = 2;
                    if (userProfile == null) {
                        return;
                    }
                    // The M number view is toggled only when it carries a value or the page is the
                    // user's own, since bindProfile hides it for other users without one.
                    if (!TextUtils.isEmpty(userProfile.mz) || userProfile.self) {
                        mzView.setVisibility(View.INVISIBLE);
                    }
                    if (userProfile.userAuthenticationVO != null) {
                        userTypeLayout.setVisibility(View.INVISIBLE);
                    }
                } else {
                    signatureView.setVisibility(View.VISIBLE);
                    divider.setVisibility(View.VISIBLE);
                    fansWrapper.setVisibility(View.VISIBLE);
                    fansCountView.setVisibility(View.VISIBLE);
                    
                    if (lastState != 1) {
                        backButton.setImageResource(R.drawable.selector_back_white);
                        if (userProfile != null && userProfile.self) {
                            moreButton.setImageResource(R.drawable.icon_pagehome_edit);
                        } else {
                            moreButton.setImageResource(R.drawable.selector_more_white);
                        }
                    }
                    lastState = 1;
                    if (userProfile == null) {
                        return;
                    }
                    if (!TextUtils.isEmpty(userProfile.mz) || userProfile.self) {
                        mzView.setVisibility(View.VISIBLE);
                    }
                    if (userProfile.userAuthenticationVO != null) {
                        userTypeLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        
        chatLayout = ((LinearLayout) findViewById(R.id.linearChat));
        chatLayout.setOnClickListener(this);
        
        addFriendLayout = ((LinearLayout) findViewById(R.id.linearAddFriend));
        addFriendLayout.setOnClickListener(this);
        
        chatTextView = ((TextView) findViewById(R.id.textChat));
        // 点赞分为2态
        likeCountView = ((TextView) findViewById(R.id.textLikeUser));
        likeStatusImage = ((ImageView) findViewById(R.id.imageLikeStatus));
        periscopeLayout = ((PeriscopeLayout) findViewById(R.id.likeAnimView));
        findViewById(R.id.viewLikeClick).setOnClickListener(this);
        
        bottomMenuLayout = ((LinearLayout) findViewById(R.id.linearBottomMenu));
        
        // 标题数据
        titleView = ((TextView) appBarLayout.findViewById(R.id.title));
        nicknameView = ((TextView) appBarLayout.findViewById(R.id.nickname));
        
        mzView = appBarLayout.findViewById(R.id.mz);
        mzView.setOnClickListener(this);
        
        avatarView = ((ImageView) appBarLayout.findViewById(R.id.avatar));
        avatarView.setOnClickListener(this);
        
        userTypeImage = (ImageView) appBarLayout.findViewById(R.id.userType);
        genderView = ((ImageView) appBarLayout.findViewById(R.id.gender));
        userTypeNameView = findViewById(R.id.textUserTypeName);
        userTypeLayout = (LinearLayout) findViewById(R.id.linearUserType);
        bannerView = ((Banner) appBarLayout.findViewById(R.id.banner));
        initBanner();
    
        View viewMask = findViewById(R.id.viewMask);
        // The mask is made visible on a posted runnable, so the change waits until the view is
        // attached and has a message queue.
        viewMask.post(()-> viewMask.setVisibility(View.VISIBLE));
        // Tabs，数据在初次成功请求后加载
        viewPager = ((NoScrollViewPager) findViewById(R.id.vp));
        // Swiping starts enabled, and setupTabs turns it off for blacklisted profiles.
        viewPager.setScroll(true);
        
        // 热度计，以及悬浮数据
        hotNumView = ((TextView) findViewById(R.id.textFloatHotNum));
        hotNumView.setOnClickListener(this);
        hotProgress = ((CircleProgress) findViewById(R.id.progressCircleHot));
        // The gradient for the heat ring; setHotNum moves the progress along it, so higher heat
        // lands on later colours.
        int[] colors = new int[]{
                Color.parseColor("#00BFFF"),
                Color.parseColor("#FFBC04"),
                Color.parseColor("#FF7D47"),
                Color.parseColor("#FF7871"),
                Color.parseColor("#A675FF"),
                
                Color.parseColor("#A675FF"),
                Color.parseColor("#00BFFF"),
                Color.parseColor("#FFBC04"),
                Color.parseColor("#FF7D47"),
                Color.parseColor("#FF7871"),
                Color.parseColor("#A675FF"),
        };
        hotProgress.setGradientColors(colors);
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // The floating heat label's position is worked out once the window has focus, when the
            // ring's screen location reflects a finished layout.
            updateHotFloatLocation();
        }
    }

    private void updateHotFloatLocation() {
        int[] location = new int[2];
        // The ring's on-screen coordinates are handed over together with the floating label, so
        // the ring can place the label relative to itself.
        hotProgress.getLocationOnScreen(location);
        hotProgress.setFloatView(hotNumView);
        hotProgress.setLocationInWindow(location);
    }
    
    // ---------------------------------------------------------------------------------------------
    
    private boolean isBlacklisted() {
        // This reads userProfile directly, so callers must run only after a profile has been
        // bound.
        return userProfile.hasBlackStatus;
    }
    
    @Override
    public void notifyCircle() {
        // Host callback that lets child fragments ask for the circle list again, which goes
        // through the same page-1 query as the first load.
        loadCircles();
    }
    
    @Override
    public void onClick(View v) {
        // Fast repeated taps are dropped before any branch, and back is handled before the profile
        // check so it works while the profile is still loading.
        if (ViewUtils2.isFastClick(v)) return;
        if (v.getId() == R.id.back) {
            onBackPressed();
            return;
        }
        if (userProfile == null) return;
        switch (v.getId()) {
            case R.id.textFloatHotNum:
                SimpleAlertDialog.newInstance("什么是主页热度?",
                        "主页浏览量+所有动态的热度总和",
                        "知道了")
                        .show(getSupportFragmentManager());
                break;
            case R.id.more:
            case R.id.textMore:
                // The same button means "edit profile" on the user's own page and "friend
                // settings" on anyone else's, and each returns through its own request code.
                if (userProfile.self) {
                    // 编辑个人页面
                    ProfileActivity.start(HomepageActivity.this, REQ_MODIFY_PROFILE);
                } else {
                    // 更多：好友ID | 关注状态 | 屏蔽状态 | 好友数是否已满 | 群聊标识 | 好友类型
                    FriendSetupActivity.start(HomepageActivity.this, REQ_FRIEND_SETUP,
                            userId,
                            userProfile.followed,
                            userProfile.hasShielding,
                            userProfile.friendCountIsMax,
                            groupCode,
                            userProfile.friendHasType
                    );
                }
                break;
            case R.id.viewLikeClick:
                if (isBlacklisted())
                    return;
                if (!userProfile.self) {
                    // Likes are possible only on other users' pages; under the daily limit the
                    // server decides, and the animation plays in addUserLikesResult.
                    if (likedCount < maxLikeCount) {
                        // 点赞，结果在addUserLikesResult中处理
                        presenter.addUserLikes(userId);
                    } else {
                        // nextInt(3) gives 0 to 2, so each tap adds 2 to 4 floating hearts even
                        // after the limit is reached.
                        int count = random.nextInt(3) + 2;
                        for (int i = 0; i < count; i++) {
                            periscopeLayout.addLike();
                        }
                        // The limit message is shown once: likedCount goes one past maxLikeCount,
                        // so later taps see a value greater than the maximum and skip it. For
                        // example, with a limit of 3, the fourth tap shows the message and sets
                        // the count to 4, and the fifth tap only animates.
                        if (likedCount == maxLikeCount) {
                            likedCount++;
                            showError("对该用户的点赞次数已用完，明天再来哦");
                        }
                    }
                }
                break;
            case R.id.avatar: {
                // The avatar viewer opens only when an avatar URL exists, and it uses the tapped
                // view as the single source view for the enlarge animation.
                String url = userProfile.avatar;
                if (TextUtils.isEmpty(url)) return;
                new net.moyokoo.diooto.Diooto(mContext, -DisplayUtils.getStatusBarHeight())
                        .immersive(true)
                        .position(0)
                        .views(v)
                        .urls(url)
                        .loadPhotoBeforeShowBigImage((photoDraweeView, position) -> {
                            photoDraweeView.displayImage(url);
                            photoDraweeView.setOnLongClickListener((v1) -> {
                                Context ctx = v1.getContext();
                                if (ctx instanceof AppCompatActivity) {
                                    PictureSaveDialog.newInstance(url)
                                            .show(((AppCompatActivity) ctx).getSupportFragmentManager());
                                }
                                return true;
                            });
                        }).start();
                break;
            }
            case R.id.linearAddFriend:
                // When blacklisted, the add-friend tap only explains the refusal; otherwise the
                // follow screen returns through REQ_FOLLOW.
                if (isBlacklisted()) {
                    SimpleAlertDialog.newInstance("无法添加好友",
                            "因为对方权限设置，暂时无法添加对方为好友。",
                            "知道了")
                            .show(getSupportFragmentManager());
                } else {
                    FollowUserActivity.start(this, REQ_FOLLOW, userProfile.uid);
                }
                break;
            case R.id.linearChat:
                // A user without an M number is asked to verify a phone first. A page opened from
                // a chat goes back to that chat instead of opening a second one, and group-chat
                // pages pass the group code so the chat can be a temporary conversation.
                if (SessionManager.getSelf().checkEmptyMzNumber()) {
                    VerifyPhoneDialog.newInstance(ResourceUtils.getString(R.string.get_mz_txt)).show(getSupportFragmentManager());
                } else if (getIntent().getBooleanExtra(EXTRA_FROM_CHAT, false)) {
                    // 来自聊天，返回聊天界面
                    onBackPressed();
                } else if (fromGroupChat) {
                    SingleChatActivity.start(this, REQ_CHAT, groupCode, userProfile.uid);
                } else {
                    SingleChatActivity.start(this, REQ_CHAT, userProfile.uid);
                }
                break;
            case R.id.fansCnt:
            case R.id.fansWrapper:
                // The fans list opens only on the user's own page, and its return triggers a
                // profile reload to pick up changed counts.
                if (userProfile.self)
                    UserRelationActivity.start(mActivity, UserRelationActivity.TYPE_FANS, REQ_USER_RELATION);
                break;
            case R.id.mz:
                // 点击复制
                if (TextUtils.isEmpty(userProfile.mz)) {
                    // 绑定手机
                    BindPhoneActivity.start(this, REQ_BIND_PHONE);
                } else {
                    // With an M number the tap copies it to the clipboard through the application
                    // context; without one, it opens phone binding, which answers through
                    // REQ_BIND_PHONE.
                    ClipboardManager clipboard = (ClipboardManager) BaseApp.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
                    if (clipboard != null) {
                        ClipData clip = ClipData.newPlainText("墨者", userProfile.mz);
                        clipboard.setPrimaryClip(clip);
                        showSuccess("复制成功");
                    } else {
                        showSuccess("复制失败");
                    }
                }
                break;
        }
    }
    
    @Override
    public UserProfileVo getUserProfile() {
        // This can return null before the first load finishes, so fragments calling through
        // HomepageHost must check for it.
        return userProfile;
    }

    @Override
    public int getTopHeight() {
        // Reports the full scroll range only while the app bar is fully expanded (offset 0) and 0
        // as soon as it has moved at all.
        return topOffset == 0 ? appBarLayout.getTotalScrollRange() : 0;
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {

    }

    @Override
    public String getHostUserId() {
        // Returns the id of the user whose page this is, which may be the signed-in user's own
        // uuid when no id was passed.
        return userId;
    }

    @Override
    public void modifyBackground() {

    }

    // ---------------------------------------------------------------------------------------------
    
    private void bindProfile(UserProfileVo profile) {
        // The profile is stored first because isBlacklisted and follow, which run further down,
        // read it from the field.
        userProfile = profile;
        titleView.setText(profile.named());
        // 个人主页轮播图
        // 校验图片
        ArrayList<String> urls = StringUtils2.splitCommaString(profile.bgImageUrlList);
        // The helper sets how many background images this user type and level may show. For
        // example, if it returns 3 for five URLs, the banner shows the first three.
        int size = UserTypeUtils.getBgImageLimit(urls, profile.userType, profile.userLevel);
        bgImageUrls.clear();
        bgImageUrls = urls;
        // With a blacklist at most one image is read.
        if (isBlacklisted()) size = Math.min(1, urls.size()); // 黑名单只显示头图
        // 避免List改动，使用新的List
        bannerImages = new ArrayList<>();
        for (int i = 0; i < size; i++) bannerImages.add(urls.get(i));
        bannerView.update(bannerImages);
        // 只有1张图片时，显示NumIndicator
        if (bannerImages.size() <= 1) revealNumIndicator();
        
        GlideImageLoader2.loadObject(this, avatarView, profile.avatar);

        // 检查群成员
        if (fromGroupChat) {
            // The nickname comes from the group member cache, which showed this user was a member
            // when initViews kept fromGroupChat true.
            String nickname = GroupMemberCache.getInstance().findMember(groupCode, userId).nickname;
            nicknameView.setText(nickname);
        } else {
            nicknameView.setText(profile.named());
        }

        // 用户认证类型
        if (profile.userAuthenticationVO != null) {
            userTypeLayout.setVisibility(View.VISIBLE);

            UserAuthenticationVO authentication = profile.userAuthenticationVO;
            String color = authentication.authenticationBgColor;
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable.setCornerRadius(DisplayUtils.dp13);
            // Putting 07 after the hash turns a #RRGGBB colour into #AARRGGBB with an alpha of 7
            // out of 255, so a badge colour of #FF7D47 gives a faint #07FF7D47 background while
            // the text uses the full colour.
            gradientDrawable.setColor(Color.parseColor(color.replace("#", "#07")));
            userTypeLayout.setBackground(gradientDrawable);

            userTypeNameView.setTextColor(Color.parseColor(color));
            userTypeNameView.setText(authentication.authenticationName);
            GlideImageLoader2.loadImage(mContext, userTypeImage, authentication.authenticationImage);
        } else {
            userTypeLayout.setVisibility(View.GONE);
        }
        
        // M号
        if (!TextUtils.isEmpty(profile.mz)) {
            mzView.setVisibility(View.VISIBLE);
            mzView.setText(StringUtils2.formatWith("M号:%s", profile.mz));
        } else {
            // Only the user's own page shows an unregistered M number label; for other users the
            // view is hidden.
            if (profile.self) {
                mzView.setText("M号：未注册");
            } else {
                mzView.setVisibility(View.GONE);
            }
        }
        
        // 性别，2时隐藏图标
        genderView.setVisibility(View.VISIBLE);
        // 0 selects the icon state, 1 clears it and 2 hides it; any other value leaves the icon
        // visible with its previous selection.
        switch (profile.gender) {
            case 0:
                genderView.setSelected(true);
                break;
            case 1:
                genderView.setSelected(false);
                break;
            case 2:
                genderView.setVisibility(View.GONE);
                break;
        }
        
        // 个人签名
        if (TextUtils.isEmpty(profile.signature)) {
            signatureView.setText("突然变成咸鱼了Σ (ﾟДﾟ;) ，正在潜水恢复中~");
        } else {
            // 解析换行符
            signatureView.setText(StringUtils2.replaceLineBreaks(profile.signature));
        }
        
        // 粉丝数，直接设置
        StringUtils2.setCompactCount(profile.fansCnt, fansCountView);
        // The like count is taken only when daily like data is present, so a profile without it
        // keeps the earlier count.
        if (profile.userDayLikeVo != null) {
            likeNum = profile.likeNum;
            StringUtils2.setCompactCount(likeNum, likeCountView);
        }

        if (profile.self) {
            moreButton.setImageResource(R.drawable.icon_pagehome_edit);
            ((TextView) findViewById(R.id.moreWord)).setText(R.string.b32_edit);
            // 点赞的颜色
            likeCountView.setTextColor(ResourceUtils.getColor(R.color.color_ff8d87));
            likeStatusImage.setImageResource(R.drawable.icon_fabulous_check);
        } else {
            bottomMenuLayout.setVisibility(View.VISIBLE);
            // The pager gets a bottom margin so its content is not hidden behind the bottom menu
            // that is only shown for other users.
            ViewUtils.setMarginBottom(viewPager, 70);
            // 今日点赞情况
            if (profile.userDayLikeVo != null) {
                // The daily counters from the server reset the local like limit check in onClick
                // on every profile bind.
                likedCount = profile.userDayLikeVo.alreadyLikeNum;
                maxLikeCount = profile.userDayLikeVo.maxLikeNum;
                if (likedCount > 0) {
                    likeCountView.setTextColor(ResourceUtils.getColor(R.color.color_ff8d87));
                    likeStatusImage.setImageResource(R.drawable.icon_fabulous_check);
                } else {
                    likeStatusImage.setImageResource(R.drawable.icon_fabulous);
                }
            }
            if (profile.followed) {
                // The guide is shown only for followed users, whose more menu offers friend
                // settings.
                HomePageMoreGuide.create().show(this, moreButton);
            }
            // 关注状态
            follow(profile.followed, null);
        }
        // 个人热度
        setHotNum(profile.userHotNum);
    }
    
    /**
     * 展示NumIndicator
     */
    private void revealNumIndicator() {
        // Banner exposes no getter for its number indicator, so the private field is read by
        // reflection; if the field is missing or cannot be read, the stack trace is printed and
        // the indicator stays as it is.
        Class<? extends Banner> clazz = bannerView.getClass();
        try {
            Field field = clazz.getDeclaredField("numIndicator");
            field.setAccessible(true);
            TextView numIndicator = (TextView) field.get(bannerView);
            if (numIndicator != null) numIndicator.setVisibility(View.VISIBLE);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void showUserProfile(UserProfileVo userProfile, String error) {
        // When showError reports an error, nothing is bound and the earlier profile stays on
        // screen.
        if (showError(error)) return;
        
        bindProfile(userProfile); // 绑定数据
        // Tabs are built only on the first successful load of this activity instance; later
        // reloads just rebind the header and refresh the profile fragment.
        if (firstLoad) {
            firstLoad = false;
            setupTabs();
        }
        if (profileFragment != null)
            profileFragment.refreshProfile();
    }

    /**
     * Holds the images actually shown in the banner after the limit and blacklist checks, and the
     * banner click viewer reads from it.
     */
    private ArrayList<String> bannerImages;
    
    private void setupTabs() {
        ArrayList<FragmentItem<Integer>> fragments = new ArrayList<>();
        // 用户资料
        fragments.add(new FragmentItem<>(1, "资料"));
        // Blacklisted pages always list all three tabs without counts and lock swiping; otherwise
        // a posts or articles tab appears only when its count is above zero, with the count added
        // to the title.
        if (isBlacklisted()) {
            viewPager.setScroll(false);
            fragments.add(new FragmentItem<>(2, "动态"));
            fragments.add(new FragmentItem<>(3, "短文"));
        } else {
            viewPager.setScroll(true);
            // 动态
            if (userProfile.dynamicCount > 0) {
                fragments.add(new FragmentItem<>(2, "动态" + userProfile.dynamicCount));
            }
            // 短文
            if (userProfile.articleCount > 0) {
                fragments.add(new FragmentItem<>(3, "短文" + userProfile.articleCount));
            }
        }
        BaseFragmentPagerAdapter<Integer> adapter = new BaseFragmentPagerAdapter<Integer>(getSupportFragmentManager(), fragments) {
            @Override
            public Fragment newFragment(Integer v) {
                switch (v) {
                    case 1:
                        // The profile fragment is created once and kept in a field, so host
                        // callbacks can reach it.
                        if (profileFragment == null)
                            profileFragment = UserProfileFragment.newInstance();
                        return profileFragment;
                    case 2:
                        return PostListFragment.newInstance(userProfile.self);
                    case 3:
                        return ArticleListFragment.newInstance();
                }
                return UserProfileFragment.newInstance();
            }
        };
        // The offscreen limit equals the tab count, so the pager keeps every tab's fragment alive
        // while switching.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(adapter);

        MagicIndicator indicator = (MagicIndicator) findViewById(R.id.indicator);
        // The tab strip gets the blacklist flag too, so its tabs can match the fixed tab list
        // built above.
        TabIndicatorAdapter indicatorAdapter = new TabIndicatorAdapter(viewPager, fragments, isBlacklisted());
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(indicatorAdapter);
        indicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(indicator, viewPager);

        // Circles are asked for only after the adapter exists, though their result is still
        // dropped if the profile fragment has not been created yet.
        loadCircles();
    }
    
    // 获取圈子数据
    private void loadCircles() {
        // Always asks for page 1 of this user's circles for the homepage view, newest entries
        // first, without online info.
        requestParams.put("userUuid", userId);
        requestParams.put("queryType", "personHomePage");
        requestParams.put("orderByRule", "enterTimeDesc");
        requestParams.put("needOnlineInfo", false);
        requestParams.put("page", 1);
        presenter.queryUserFocusCircles(requestParams, 1);
    }

    // 今日已点赞次数与上限
    private int maxLikeCount, likedCount;

    @Override
    public void addUserLikesResult(UserLikeResultVo userLikeResultVo, String error) {
        // A failed like changes neither the counters nor the icon and only shows the error.
        if (!TextUtils.isEmpty(error)) {
            showError(error);
        } else {
            // 点赞成功，播放动画
            int count = random.nextInt(3) + 2;
            for (int i = 0; i < count; i++) {
                periscopeLayout.addLike();
            }

            // The first like of the day switches the icon to its liked state, and later likes only
            // raise the counters.
            if (likedCount == 0) {
                // 设置状态
                likeStatusImage.setImageResource(R.drawable.icon_fabulous_check);
            }
            // Both counters are raised locally instead of reloading, so likedCount keeps the daily
            // limit check in onClick current.
            likedCount++;
            // 点赞数自加
            likeNum++;
            StringUtils2.setCompactCount(likeNum, likeCountView);
            likeCountView.setTextColor(ResourceUtils.getColor(R.color.color_ff8d87));
        }
    }
    
    @Override
    public void queryUserFocusCircleSimpInfoResult(PageList<CircleHomeItemVo> pageList, String error) {
        // Circles are shown only when the query succeeded and the profile fragment exists, and the
        // fragment is told whether this is the user's own page.
        if (error == null && profileFragment != null)
            profileFragment.showCircles(pageList.list, userProfile.self);
    }
    
    /**
     * 获取用户最新信息
     */
    @Override
    public void updateUserInfo() {
        // Every reload path goes through here, and the result always returns through
        // showUserProfile.
        presenter.loadUserProfile(userId);
    }
    
    
    @Override
    public void follow(boolean followed, String error) {
        // This also serves as the presenter's follow callback, so any error stops the update; the
        // followed flag changes locally before the buttons are laid out.
        if (userProfile == null || showError(error)) return;
    
        userProfile.followed = followed;
        if (followed) {
            ViewUtils.show(chatLayout);
            chatTextView.setText("聊天");
            ViewUtils.hide(addFriendLayout);
            // For blacklisted profiles the chat button stays visible but cannot be clicked.
            if (isBlacklisted())
                chatLayout.setEnabled(false);
        } else { // 没有关注，判断是否开启临时对话
            ViewUtils.show(addFriendLayout);
            if (isBlacklisted()) {
                addFriendLayout.setEnabled(false);
            } else {
                // Group-chat visitors keep a "send message" button next to add-friend only when
                // the group allows temporary conversations (value 1); otherwise the chat button's
                // visibility is left unchanged.
                if (fromGroupChat) {
                    // 群聊来的，判断群是否允许临时会话
                    if (GroupInfoRepository.INSTANCE.getByCode(groupCode).allowTemporaryConversation == 1) { // 支持临时会话
                        // 聊天按钮只剩下发消息模式
                        ViewUtils.show(chatLayout);
                        chatTextView.setText("发消息");
                        ViewUtils.setMargins(addFriendLayout, 0, 0, 15, 0);
                    }
                } else {
                    // 非群聊来的，直接加好友
                    ViewUtils.setMargins(addFriendLayout, 0, 0, 0, 0);
                    ViewUtils.hide(chatLayout);
                }
            }
        }
    }
    
    @Override
    public void withoutNetwork(Object v) {
        // Called when the presenter finds no network, and it only shows the shared
        // network-unavailable toast.
        NetworkToasts.showNetworkUnavailable(this);
    }
    
    public static void start(Context context, String userId) {
        context.startActivity(new Intent(context, HomepageActivity.class).putExtra(EXTRA_USER_ID, userId));
    }
    
    /**
     * Launches for a result, so the fragment receives the follow status from onBackPressed.
     */
    public static void start(Fragment f, String userId, int requestCode) {
        f.startActivityForResult(new Intent(f.getContext(), HomepageActivity.class)
                .putExtra(EXTRA_USER_ID, userId), requestCode);
    }
    
    /**
     * The chat flag makes the chat button go back to the calling chat instead of opening a new
     * one.
     */
    public static void startFromChat(Activity activity, String userId, int requestCode) {
        activity.startActivityForResult(new Intent(activity, HomepageActivity.class)
                .putExtra(EXTRA_USER_ID, userId)
                .putExtra(EXTRA_FROM_CHAT, true), requestCode);
    }
    
    private void resolveUserId() {
        // A deep-link URI takes priority; its uuid query parameter is used even when it is
        // missing, which leaves the user id null.
        if (getIntent().getData() != null) {
            userId = getIntent().getData().getQueryParameter("uuid");
        } else {
            userId = getIntent().getStringExtra(EXTRA_USER_ID);
        }
    }
    
    @Override
    public void onReturnSceneData(Scene scene) {
        Intent intent = getIntent();
        Uri data = intent.getData();
        // The uuid from MobLink scene parameters is added to the current intent's URI, so
        // resolveUserId can read it there.
        Uri newData = data.buildUpon()
                .appendQueryParameter("uuid", (String) scene.getParams().get("uuid"))
                .build();
        intent.setData(newData);
        // A reload happens only when the scene came through onNewIntent, and the marker is removed
        // so one new intent causes only one reload.
        if (intent.getBooleanExtra("onNewIntent", false)) {
            intent.removeExtra("onNewIntent");
            resolveUserId();
            updateUserInfo();
        }
    }
    
    private void setHotNum(float value) {
        hotNumView.setText(StringUtils2.formatWith("%s°C", HeatViewUtils.formatCount((int) value, null)));
        // The ring's maximum is 700000, and each of the four bands below fills one sixth of it,
        // about 116667, starting from one third.
        hotProgress.setMaxValue(700000.0f);
        if (value <= 5000.0f) { // 不超过5000
            // Heat 0 to 5000 maps from 233333 to 350000; for example, 2000 gives 233333 + 46667 =
            // 280000, about 40 percent of the ring.
            hotProgress.setValue(233333.33f + 23.333332f * value);
            hotNumView.setBackgroundResource(R.drawable.shape_home_hot_bg_ffbc04);
        } else if (value <= 50000.0f) { // 不超过5万
            // Heat 5000 to 50000 maps from 350000 to 466667; for example, 20000 gives 350000 +
            // 38889 = 388889.
            hotProgress.setValue(350000.0f + 2.5925925f * (value - 5000.0f));
            hotNumView.setBackgroundResource(R.drawable.shape_home_hot_bg_ff7d47);
        } else if (value <= 350000.0f) { // 不超过35万
            // Heat 50000 to 350000 maps from 466667 to 583333; for example, 200000 gives 466667 +
            // 58333 = 525000.
            hotProgress.setValue(466666.66f + 0.38888887f * (value - 50000.0f));
            hotNumView.setBackgroundResource(R.drawable.shape_home_hot_bg_ff7871);
        } else { // 大于35万，最多按70万计
            // Values above 700000 are capped, so the ring is at most full; for example, 500000
            // gives 583333 + 50000 = 633333.
            float capped = value > 700000.0f ? 700000.0f : value;
            hotProgress.setValue(583333.3f + 0.3333333f * (capped - 350000.0f));
            hotNumView.setBackgroundResource(R.drawable.shape_home_hot_bg_a675ff);
        }
    }
}
