/*
 * Runs the spelling home screen: a six-column list with four fixed rows (a head row, two title
 * rows and a game-room row) followed by fast-start entries, a title bar that fades in while the
 * list scrolls, and full-width overlays when IM is logged out or the session is playing from the
 * PC client. Taps reach onClick and onItemClick, which check the account, any running match and
 * the float-window permission before they open dialogs, activities or deep links. The room search
 * goes through a chain of presenter calls and view callbacks: findRoomByNumber, onRoomFound,
 * checkRoomBlacklist, onBlacklistChecked, then a password screen or joinRoom, and finally
 * sendRoomInvite and onInviteResult. Results from the match, permission and password screens come
 * back through onActivityResult, matched by the request codes below. initView must build the
 * adapter before any callback that touches row 0 or the fast-start rows.
 */
package com.weldalin.mzcz.mvp.view.write.spelling;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import common.helper.async.result.VoidResult;
import common.helper.async.task.BackgroundTask;
import com.weldalin.mzcz.utils.ToastUtils;

import com.sellarel.fdroid.mvp.model.api.bean.BaseSubscriber;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.base.BaseApp;
import com.weldalin.mzcz.base.BaseBannerFragment;
import com.weldalin.mzcz.listener2.SimpleItemClickListener;
import com.weldalin.mzcz.listener2.SpellingMatchListener;
import com.weldalin.mzcz.listener2.SpellingRoomListener;
import com.weldalin.mzcz.spelling.presenter.RoomSearchContract;
import com.weldalin.mzcz.spelling.presenter.RoomSearchPresenterImpl;
import com.weldalin.mzcz.core.base.CoreActivity;
import com.weldalin.mzcz.data.bean.doo.SpellingFastStart;
import com.weldalin.mzcz.data.bean.doo.SpellingMatchCondition;
import com.weldalin.mzcz.data.bean.dto.SpellingRoomDto;
import com.weldalin.mzcz.data.bean.dto.guild.GuildEnterDto;
import com.weldalin.mzcz.data.bean.dto.spelling.FindRoomByRoomNumDto;
import com.weldalin.mzcz.data.bean.po.SelfInfo;
import com.weldalin.mzcz.data.bean.vo.spelling.SpellingHomeGameRoomVo;
import com.weldalin.mzcz.data.bean.vo.spelling.SpellingHomeHeadVo;
import com.weldalin.mzcz.data.bean.vo.spelling.SpellingHomeTitleVo;
import com.weldalin.mzcz.data.type.SpellingEnterType;
import com.weldalin.mzcz.data.type.SpellingMode;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.event.SpellingPatternEvent;
import com.weldalin.mzcz.listener.ActionCallback;
import com.weldalin.mzcz.listener.UserStatusListener;
import com.weldalin.mzcz.lib.spelling.SpellingPatternParam;
import com.weldalin.mzcz.lib.spelling.core.SpellingController;
import com.weldalin.mzcz.lib.spelling.core.SpellingRoomManager;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.h.analytics.StatisticsManager;
import com.weldalin.mzcz.h.floatwindow.FloatWindowManager;
import com.weldalin.mzcz.h.k.im.IMLoginManager;
import com.weldalin.mzcz.mvp.model.api.ApiService;
import com.weldalin.mzcz.mvp.model.biz.BannerHolder;
import com.weldalin.mzcz.mvp.view.common.web.WebActivity;
import com.weldalin.mzcz.mvp.view.common.web.WebConfig;
import com.weldalin.mzcz.mvp.view.community.CommunityHost;
import com.weldalin.mzcz.mvp.view.write.guild.GuildHomeDetailActivity;
import com.weldalin.mzcz.mvp.view.write.guild.ranking.GuildRankingActivity;
import com.weldalin.mzcz.mvp.view.write.spelling.binder.FastStartBinder;
import com.weldalin.mzcz.mvp.view.write.spelling.binder.GameRoomBinder;
import com.weldalin.mzcz.mvp.view.write.spelling.binder.HomeHeadBinder;
import com.weldalin.mzcz.mvp.view.write.spelling.binder.HomeTitleBinder;
import com.weldalin.mzcz.mvp.view.write.spelling.room3.SpellingMatchDialog;
import com.weldalin.mzcz.mvp.view.write.spelling.room3.SpellingMatchKnockoutDialog;
import com.weldalin.mzcz.mvp.view.write.spelling.room3.SpellingMatchTeamDialog;
import com.weldalin.mzcz.mvp.view.write.spelling.qualifying.SpellingQualifyingHomeActivity;
import com.weldalin.mzcz.mvp.view.write.spelling.room.CreateGuildDialog;
import com.weldalin.mzcz.mvp.view.write.spelling.room.CreateRoomDialog;
import com.weldalin.mzcz.mvp.view.zone.wallet.WalletActivity;
import com.weldalin.mzcz.utils.DeepLinkUtils;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.ResourceUtils;
import com.weldalin.mzcz.utils.StringUtils3;
import com.weldalin.mzcz.utils.UserTypeUtils;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.utils.WebRouter;
import com.weldalin.mzcz.utils.guide.SpellingHelpGuide;
import com.weldalin.mzcz.widget.FixGridLayoutManager;
import com.weldalin.mzcz.widget.dialog.ConfirmDialog;
import com.weldalin.mzcz.widget.dialog.RoomSearchDialog;
import com.weldalin.mzcz.widget.dialog.VerifyPhoneDialog;

import java.util.ArrayList;

/**
 * 功能描述：拼字首页
 */

public class SpellingHomeFragment extends BaseBannerFragment<RoomSearchContract.RoomSearchView, RoomSearchContract.RoomSearchPresenter, Object>
        implements RoomSearchContract.RoomSearchView, View.OnClickListener
        , SimpleItemClickListener, SpellingRoomListener, UserStatusListener, SpellingMatchListener, ActionCallback {
    /**
     * Request code for the float-window permission screen; its result replays the click stored in
     * pendingItemView.
     */
    private static final int REQUEST_PERMISSION = 10;
    /**
     * Request code for SpellingMatchActivity; its result may ask to open room creation or to
     * rejoin a room.
     */
    private static final int REQUEST_ACTION = 20;
    /**
     * Request code used when the room activity is opened after a successful invite; its result is
     * ignored.
     */
    private static final int REQUEST_ROOM = 30;
    /**
     * Request code for RoomInfoPwdSetActivity; the result carries the room number and the password
     * that was entered.
     */
    private static final int REQUEST_PWD = 111;

    private CoreActivity coreActivity;
    private ImageView userVView;
    private ImageView avatarView;
    private View titleLayout;
    private TextView titleText;
    private RecyclerView recyclerView;

    /**
     * Guild id from the last onGuildEnter; empty or null means the user has no guild, and guild
     * taps then open the ranking page instead.
     */
    private String myUnion;
    private View helpView;
    private MultiTypeListAdapter<Object> adapter;
    /**
     * Running sum of the scroll deltas, read by the title fade in initRecyclerView.
     */
    int scrollY = 0;
    @Nullable
    private CommunityHost menuHost;
    /**
     * Item view whose click was cut short because the float-window permission was missing;
     * onActivityResult clicks it again after the permission screen returns.
     */
    private View pendingItemView;


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host is taken from the parent fragment, not the activity, so the fragment has a menu
        // host only when it is nested inside one.
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof CommunityHost) {
            menuHost = (CommunityHost) parentFragment;
        }
    }

    @Override
    public void onClick(View view) {
        // Taps that ViewUtils2.isFastClick flags are dropped before any navigation happens.
        if (ViewUtils2.isFastClick(view)) return;

        switch (view.getId()) {
            case R.id.image_spelling_help:
                WebConfig config = new WebConfig();
                config.fullscreen = true;
                config.titleBarStyle = 2;
                WebActivity.start(coreActivity, "https://share.app.example/explain/spelling.html", config);
                break;
            case R.id.text_append_desc:
                WebActivity.start(coreActivity
                        , "https://share.app.example/spellHelp/");
                break;
            case R.id.text_spelling_head_history:
                SpellingHistoryRecordListActivity.start(coreActivity);
                break;
            case R.id.text_spelling_head_mobi_num:
                WalletActivity.start(requireContext());
                break;
            case R.id.text_spelling_head_account:
                //复制功能
                ClipboardManager cmb = (ClipboardManager) BaseApp.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
                String showString;
                if (cmb != null) {
                    showString = "复制成功";
                    cmb.setPrimaryClip(ClipData.newPlainText("墨者", SessionManager.getSelf().mz));
                } else {
                    showString = "复制失败";
                }
                ToastUtils.show(BaseApp.getInstance(), showString);
                break;
            case R.id.avatar:
                if (menuHost != null) {
                    menuHost.openMenu();
                }
                break;
            case R.id.imageMyGuild:
                // With a guild, opening it also clears the red dot on the head row; without one,
                // the ranking page opens instead.
                if (StringUtils3.isNotEmpty(myUnion)) {
                    updateGuildRedDot(false);
                    GuildHomeDetailActivity.start(requireActivity(), myUnion);
                } else {
                    GuildRankingActivity.start(getContext());
                }
                break;
        }
    }

    /**
     * Shows or removes the IM-error overlay; hide removes any view with id imWrapper, and show
     * adds an overlay only when no such view is found, so repeated calls do not stack overlays.
     */
    public void updateKickoutView(boolean hide, boolean kickedByYx) {
        ViewGroup contentView = (ViewGroup) requireView();
        if (hide) {
            View imWrapper = contentView.findViewById(R.id.imWrapper);
            if (imWrapper != null) {
                contentView.removeView(imWrapper);
            }
        } else {
            ViewGroup imWrapper = contentView.findViewById(R.id.imWrapper);
            if (imWrapper == null) {
                RelativeLayout.LayoutParams kickoutLayoutParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
                );
                // The overlay fills the parent but starts 250dp down, so the top of the screen
                // stays visible.
                kickoutLayoutParams.topMargin = DisplayUtils.dpToPx(250);

                ViewGroup kickoutView;
                // Both overlay variants hand the tap to IMLoginManager.loginAndNotify; only the
                // layout and the clickable child differ.
                View.OnClickListener listener = v -> IMLoginManager.getInstance().loginAndNotify(requireContext());
                if (kickedByYx) {
                    kickoutView = (ViewGroup) getLayoutInflater().inflate(R.layout.view_kickout_spelling, contentView, false);
                    kickoutView.findViewById(R.id.login).setOnClickListener(listener);
                } else {
                    kickoutView = (ViewGroup) getLayoutInflater().inflate(R.layout.view_im_error, contentView, false);
                    // In the error layout, the first child is the clickable area rather than a
                    // view found by id.
                    kickoutView.getChildAt(0).setOnClickListener(listener);
                }
                kickoutView.setLayoutParams(kickoutLayoutParams);
                contentView.addView(kickoutView);
            }
        }
    }

    /**
     * Moves a session that is running on the PC client over to the app: it removes the overlay,
     * then connects and enters the room for the given pattern off the main thread.
     */
    private void switchToApp(String pattern) {
        ViewGroup contentView = (ViewGroup) requireView();
        View imWrapper = contentView.findViewById(R.id.imWrapper);
        if (imWrapper != null) {
            contentView.removeView(imWrapper);
        }
        // 权限检查
        if (FloatWindowManager.getInstance().requestPermission(coreActivity, REQUEST_PERMISSION)) {
            // 切换
            new BackgroundTask<VoidResult>() {
                @Override
                public VoidResult task() throws Exception {
                    // connect receives a callback that performs the synchronous room entry, with
                    // mode 3 and the session's pattern, on the IO thread started by runIO.
                    SpellingController.getInstance().connect(() -> {
                        return ApiService.getInstance().enterRoomSync(
                                3
                                , pattern
                                , null
                        );
                    });
                    return VoidResult.INSTANCE;
                }
            }
                    .runIO(ApiService.getInstance().wrapSubscriber(new BaseSubscriber<VoidResult>() {
                        @Override
                        public void start() {
                            showLoadingDialog();
                        }

                        @Override
                        public void stop() {
                            hideLoadingDialog();
                        }

                        @Override
                        public void onSuccess(VoidResult data) {
                            // Request code 0 is passed for the room activity, so onActivityResult
                            // matches no case for it.
                            SpellingRoomManager.startRoomActivity(requireActivity(), 0);
                        }

                        @Override
                        public void onError(Throwable e, String message) {
                            ToastUtils.show(getContext(), e.getMessage());
                        }
                    }));
        }
    }

    /**
     * Guild fast-start entry: with a guild it opens the creation dialog, and without one it opens
     * the ranking page.
     */
    private void openGuildEntry() {
        if (StringUtils3.isNotEmpty(myUnion)) {
            CreateGuildDialog.newInstance().show(getChildFragmentManager());
        } else {
            GuildRankingActivity.start(getContext());
        }
    }

    private void openCreateRoomDialog() {
        // Without a REGULAR play method in SpellingRoomManager there is nothing to create, so the
        // dialog is skipped without any message.
        if (SpellingRoomManager.getInstance().findPlayMethod(SpellingPatternParam.REGULAR) == null) {
            return;
        }
        CreateRoomDialog.newInstance().setCallback(this).show(getChildFragmentManager());
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onEventReceived() {
        SpellingPatternEvent dto = SpellingRoomManager.getInstance().getSession();
        if (dto == null) {
            return;
        }

        ViewGroup contentView = (ViewGroup) requireView();
        ViewGroup imWrapper = contentView.findViewById(R.id.imWrapper);
        // The same imWrapper check as in updateKickoutView keeps this overlay from being added
        // twice.
        if (imWrapper == null) {
            RelativeLayout.LayoutParams kickoutLayoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            );
            kickoutLayoutParams.topMargin = DisplayUtils.dpToPx(250);
            ViewGroup kickoutView = (ViewGroup) getLayoutInflater().inflate(R.layout.view_kickout_spelling, contentView, false);
            ((TextView) kickoutView.findViewById(R.id.title)).setText(String.format("%s，PC端参赛中", dto.param.getName()));
            ((TextView) kickoutView.findViewById(R.id.subtitle)).setText("账号已在电脑端登录");
            ((TextView) kickoutView.findViewById(R.id.content)).setText(String.format("　　系统检测到您的账号正在PC端参与%s挑战，暂时无法在App端进行其它模式的拼字，但您可以选择点击下方按钮切换为App端参与挑战", dto.param.getName()));
            TextView loginView = kickoutView.findViewById(R.id.login);
            loginView.setText("更换为App参赛");
            // The listener captures dto, so a tap switches the pattern read when the overlay was
            // built, even if the session changes later.
            loginView.setOnClickListener(view -> switchToApp(dto.pattern));
            kickoutView.setLayoutParams(kickoutLayoutParams);
            contentView.addView(kickoutView);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        if (ViewUtils2.isFastClick(view)) return;

        // A user without an account number is sent to phone verification before any game entry.
        if (SessionManager.getSelf().checkEmptyMzNumber()) {
            VerifyPhoneDialog.newInstance(ResourceUtils.getString(R.string.get_mz_txt))
                    .show(getChildFragmentManager());
            return;
        }

        // 如果已在比赛中, 直接跳转到房间
        if (SpellingController.getInstance().isStarted()) {
            SpellingRoomManager.startRoomActivity(requireActivity(), 0);
            return;
        }

        // 权限检查
        if (!FloatWindowManager.getInstance().requestPermission(coreActivity, REQUEST_PERMISSION)) {
            // 没有权限, 记录下当前 view, 权限回调后继续执行
            this.pendingItemView = view;
            return;
        } else {
            this.pendingItemView = null;
        }

        switch (view.getId()) {
            case R.id.image_spelling_game_pic1://房间大厅
                SpellingRoomLobbyActivity.start(coreActivity);
                StatisticsManager.getInstance().trackButtonClick(requireContext(), "拼字页", "房间大厅");
                break;
            case R.id.image_spelling_game_pic2://创建房间
                openCreateRoomDialog();
                StatisticsManager.getInstance().trackButtonClick(requireContext(), "拼字页", "创建房间");
                break;
            case R.id.image_spelling_game_pic3://搜索房间
                RoomSearchDialog.newInstance()
                        .setListener(num -> presenter.findRoomByNumber(num))
                        .show(getChildFragmentManager());
                StatisticsManager.getInstance().trackButtonClick(requireContext(), "拼字页", "搜索房间");
                break;
            case R.id.image_spelling_start_pic://快速开始
                // Position is the adapter index of the tapped fast-start row, so the row is read
                // back from the adapter.
                Object object = adapter.getItemAt(position);
                if (object instanceof SpellingFastStart) {
                    SpellingFastStart start = (SpellingFastStart) object;

                    // A fast-start that carries appUrl is only a link: it opens the URL and skips
                    // the balance check and the mode dialogs.
                    if(StringUtils3.hasText(start.appUrl)) {
                        DeepLinkUtils.openUrl(requireContext(), start.appUrl);
                        return;
                    }

                    SpellingPatternParam param = SpellingPatternParam.parsePlayType(start.gameType);
                    // 检测墨石余额
                    if (checkMsEnough(start.minMsAmount)) {
                        return;
                    }

                    // 不同模式
                    switch (param) {
                        case REGULAR:
                            SpellingMatchDialog.newDialog()
                                    .setListener(this)
                                    .show(getChildFragmentManager());
                            StatisticsManager.getInstance().trackButtonClick(requireContext(), "拼字页", "常规赛");
                            break;
                        case TEAM:
                            SpellingMatchTeamDialog.newInstance()
                                    .setListener(this)
                                    .show(getChildFragmentManager());
                            StatisticsManager.getInstance().trackButtonClick(requireContext(), "拼字页", "团队赛");
                            break;
                        case KNOCKOUT:
                            SpellingMatchKnockoutDialog.newInstance()
                                    .setListener(this)
                                    .show(getChildFragmentManager());
                            StatisticsManager.getInstance().trackButtonClick(requireContext(), "拼字页", "淘汰赛");
                            break;
                        case GUILD:
                            openGuildEntry();
                            StatisticsManager.getInstance().trackButtonClick(requireContext(), "拼字页", "公会赛");
                            break;
                        case QUALIFY:
                            SpellingQualifyingHomeActivity.start(requireActivity());
                            StatisticsManager.getInstance().trackButtonClick(requireContext(), "拼字页", "排位赛");
                            break;
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 检查墨石余额是否足够
     *
     * @param mzMiniNum 最少需要的墨石数
     * @return true 墨石余额不足
     */
    private boolean checkMsEnough(int mzMiniNum) {
        // Compares the balance cached in SessionManager; this method does not refresh the balance
        // first.
        if (SessionManager.getSelf().msCount < mzMiniNum) {
            String title = "墨石不足";
            String msg = "您的墨石余额不足"+mzMiniNum+"，暂时无法参与该模式的拼字，您可以选择通过完成任务获取墨石，也可以通过充值会员获取一定的墨石。";
            ConfirmDialog.newInstanceWithButtons(title, msg, "充值会员", "墨石任务")
                    .setListener((isVipMember, args) -> {
                        if (isVipMember) {
                            WebRouter.openRoute(getContext(), "/personal/buyVip");
                        } else {
                            WebRouter.openRoute(getContext(), "/personal/level");
                        }
                    })
                    .show(getFragmentManager());
            return true;
        }
        return false;
    }

    @Override
    public void onSpellingMatch(@SpellingMode int mode, SpellingMatchCondition pkAmount, SpellingPatternParam gameType) {
        SpellingMatchActivity.start(this, REQUEST_ACTION, gameType, pkAmount, mode);
    }

    @Override
    public void onSpellingTeamMatch(int mode, SpellingMatchCondition team, SpellingMatchCondition pkAmount, SpellingPatternParam gameType) {
        SpellingMatchActivity.start(this, REQUEST_ACTION, gameType, team, pkAmount, mode);
    }

    @Override
    public void onAction() {
        showSpellingPopup();
    }

    /**
     * 显示拼字弹窗
     */
    private void showSpellingPopup() {
        showBanner(BannerHolder.banner6, "SP_POPUP_SPELLING_SHOW_TIME");
    }

    @Override
    public void onUserStatusChange(boolean userStatusChange) {
        refreshUserInfo();
        adapter.notifyItemChanged(0);
    }

    @Override
    public void onUserProfileUpdate() {
        refreshUserInfo();
        adapter.notifyItemChanged(0);
    }

    public static SpellingHomeFragment newInstance() {
        return new SpellingHomeFragment();
    }

    /**
     * The page is the main screen's 接龙 tab: opens the main screen on it, by the app's spelling link.
     */
    public static void start(Fragment fragment) {
        // Goes through the app's deep-link handler rather than adding this fragment directly.
        DeepLinkUtils.openUrl(fragment.getContext(), "mzcz://spelling");
    }

    /**
     * getActivity must be a CoreActivity, because the cast has no check and coreActivity is used
     * to start screens later.
     */
    protected void initView(View view, @Nullable Bundle savedInstanceState) {
        titleLayout = view.findViewById(R.id.relativeTitle);
        // Top padding is added to the title bar so it clears the status bar area.
        ViewUtils2.addTopPadding(titleLayout);

        coreActivity = (CoreActivity) getActivity();

        userVView = view.findViewById(R.id.userV);//墨者v
        avatarView = view.findViewById(R.id.avatar);//头像
        avatarView.setOnClickListener(this);
        helpView = view.findViewById(R.id.image_spelling_help);
        helpView.setOnClickListener(this);
        titleText = view.findViewById(R.id.textTitle);

        recyclerView = view.findViewById(R.id.recyclerview_spelling_home);

        refreshUserInfo();
        initRecyclerView();
    }

    private void initRecyclerView() {

        // The four rows added here take indices 0 to 3; onGameStarted keeps them and replaces only
        // the rows after them, and row 0 is always the head row that updateGuildRedDot casts.
        adapter = new MultiTypeListAdapter<>(new ArrayList<>());
        adapter.register(SpellingHomeHeadVo.class, new HomeHeadBinder(this));
        adapter.register(SpellingHomeTitleVo.class, new HomeTitleBinder());
        adapter.register(SpellingHomeGameRoomVo.class, new GameRoomBinder(this));
        adapter.register(SpellingFastStart.class, new FastStartBinder(this));

        adapter.addItem(new SpellingHomeHeadVo());
        adapter.addItem(new SpellingHomeTitleVo("游戏房间", getResources().getColor(R.color.color_ffe673), false));
        adapter.addItem(new SpellingHomeGameRoomVo());
        adapter.addItem(new SpellingHomeTitleVo("快速开始", getResources().getColor(R.color.color_2dbcff), false));

        // The grid has six spans; fast-start rows take three spans, so two share a line, and every
        // other row takes all six.
        GridLayoutManager gridLayoutManager = new FixGridLayoutManager(getContext(), 6);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                Object item = adapter.getItemAt(position);
                return item instanceof SpellingFastStart ? 3 : 6;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        // 关闭局部刷新动画
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        recyclerView.setAdapter(adapter);

        final int REAL_ALPHA_VALUE = 255;
        final int RESET_TITLE_SCROLL_VALUE = 80;
        // The fade distance is 80dp in pixels; at a density where that is 240px, scrolling 120px
        // gives alpha (120/240)*255 = 127.
        final int resetTitleScrollValue = DisplayUtils.dpToPx(RESET_TITLE_SCROLL_VALUE);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                scrollY += dy;
                // At the top the bar is transparent with white text; between 0 and the fade
                // distance, a white background and black text fade in together at the same alpha;
                // past it both are opaque.
                if (scrollY == 0) {
                    titleLayout.setBackgroundColor(Color.argb(0, 0, 0, 0));
                    titleText.setTextColor(Color.argb(REAL_ALPHA_VALUE, 255, 255, 255));
                } else if (scrollY < resetTitleScrollValue) {
                    int alphaValue = (int) (((double) scrollY) / resetTitleScrollValue * REAL_ALPHA_VALUE);
                    titleLayout.setBackgroundColor(Color.argb(alphaValue, REAL_ALPHA_VALUE, REAL_ALPHA_VALUE, REAL_ALPHA_VALUE));
                    titleText.setTextColor(Color.argb(alphaValue, 0, 0, 0));
                } else {
                    titleText.setTextColor(Color.argb(REAL_ALPHA_VALUE, 0, 0, 0));
                    titleLayout.setBackgroundColor(Color.argb(REAL_ALPHA_VALUE, 255, 255, 255));
                }

            }
        });
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        if (visible) {
            presenter.startGame();

            SpellingHelpGuide.create().show(this, helpView);
            if (!IMLoginManager.getInstance().isLoggedIn()) {
                updateKickoutView(false, false);
            } else {
                onEventReceived();
            }

            showSpellingPopup();
        } else {
            SessionManager.syncWallet();
            adapter.notifyItemChanged(0);
        }

        // The guild entry is loaded on both show and hide, but only while IM is logged in; its
        // answer arrives in onGuildEnter.
        if (IMLoginManager.getInstance().isLoggedIn()) {
            presenter.loadGuildEnter();
        }
    }

    @Override
    public RoomSearchContract.RoomSearchPresenter initPresenter() {
        return new RoomSearchPresenterImpl();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_spelling_home;
    }

    /**
     * Only touches the title-bar views, so it is safe before the adapter exists, as in initView.
     */
    private void refreshUserInfo() {
        SelfInfo self = SessionManager.getSelf();
        UserTypeUtils.setUserVIcon(self.userVImage, userVView);//墨者v
        GlideImageLoader2.loadObject(getContext(), avatarView, (Object) self.avatar);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_PERMISSION:
                if (pendingItemView != null) {
                    // The replay waits 520ms, and the field is checked again when it runs because
                    // the replayed or another tap may have cleared it.
                    pendingItemView.postDelayed(() -> {
                        if (pendingItemView != null) {
                            pendingItemView.callOnClick();
                        }
                    }, 520);
                }
                break;


            case REQUEST_ACTION:
                // The match screen returns a TYPE extra: TO_CREATE opens room creation and
                // TO_RECONNECT rejoins; any other value, or a cancelled result, does nothing.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String type = data.getStringExtra("TYPE");
                    if ("TO_CREATE".equals(type)) {
                        openCreateRoomDialog();
                    } else if ("TO_RECONNECT".equals(type)) {
                        rejoinSpellingRoom();
                    }
                }
                break;
            case REQUEST_ROOM:// 进入房间请求
                break;
            case REQUEST_PWD:// 通过密码进入房间
                // The resultCode is not checked; any non-null data sends an invite with the
                // returned room number and password, using enter type 1.
                if (data != null) {
                    String passWord = data.getStringExtra("currentCode");
                    enterSpellingRoom(data.getStringExtra("yxroomNum"), passWord, 1);
                }
                break;
        }
    }

    private void rejoinSpellingRoom() {
        // Needs coreActivity to be a BaseActivity; the cast has no check.
        SpellingRoomManager.rejoinRoom((BaseActivity) coreActivity);
    }

    @Override
    public void onGameStarted(String error) {
        // The fast-start rows are replaced only when showError reports no error.
        if (showError(error)) return;
        // Removes every row after the four fixed ones before the new list is appended; for
        // example, with a size of 10 the second argument is 6.
        adapter.removeRange(4, adapter.getSize() - 4);
        adapter.addAllRaw(SpellingRoomManager.getInstance().getFastStarts());
        adapter.notifyDataSetChangedSafely();

        // 检查是否需要显示 "极限模式"
        for (SpellingFastStart fastStart : SpellingRoomManager.getInstance().getFastStarts()) {
            if (fastStart.activityId == 4) {
                View view = requireView().findViewById(R.id.spellingExtremity);
                if (view != null) {
                    view.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onRoomSelected(SpellingRoomDto data) {

        // A null room means rejoining the current room; otherwise the room is entered with enter
        // type 5.
        if (data == null) {
            rejoinSpellingRoom();
        } else {
            enterSpellingRoom(data.yxroomNum, data.currentCode, 5);
        }
    }

    @Override
    public void onRoomFound(FindRoomByRoomNumDto roomNumDto, String error) {
        if (showError(error)) return;

        //房间黑名单校验
        presenter.checkRoomBlacklist(roomNumDto);
    }

    @Override
    public void onBlacklistChecked(boolean isInBlacklist, FindRoomByRoomNumDto roomNumDto, String error) {
        if (showError(error)) return;
        // If blocked users are in the room, the user must confirm before entering; cancelling
        // drops the room.
        if (isInBlacklist) {
            String message = "该拼字房间内有被拉黑用户存在，是否仍要进入？";
            ConfirmDialog
                    .newInstanceWithButtons("提示", message, "进入", "取消")
                    .setListener((isCommit, args) -> {
                        if (isCommit) {
                            enterFoundRoom(roomNumDto);
                        }
                    })
                    .show(getChildFragmentManager());
        } else {
            enterFoundRoom(roomNumDto);
        }
    }

    /**
     * 密码房间（openPassword 为 1）先输入密码，否则直接加入
     *
     * @param roomNumDto
     */
    private void enterFoundRoom(FindRoomByRoomNumDto roomNumDto) {
        // The password screen returns through REQUEST_PWD, where onActivityResult sends the invite
        // with the entered code.
        if (roomNumDto.openPassword == 1) {
            Bundle bundle = new Bundle();
            bundle.putInt("fromType", 2);
            bundle.putString("roomNo", roomNumDto.roomNum);//单个房间的房间号
            RoomInfoPwdSetActivity.startActivityForResult(this, bundle, REQUEST_PWD);
        } else {// 无密码房间
            // A room without a password is joined with an empty password.
            presenter.joinRoom(roomNumDto.roomNum, "");
        }
    }

    @Override
    public void onSpellingRoom(SpellingRoomDto room) {
        // A null room is ignored; otherwise it is entered with enter type 1.
        if (room == null) return;
        enterSpellingRoom(room.yxroomNum, room.currentCode, 1);
    }

    @Override
    public void onInviteResult(String error) {
        if (showError(error)) return;
        // After a successful invite the room activity opens for REQUEST_ROOM, whose result
        // onActivityResult ignores.
        SpellingRoomManager.startRoomActivity(coreActivity, REQUEST_ROOM);
    }

    private void enterSpellingRoom(String yxroomNum, String currentCode, @SpellingEnterType int type) {
        // Every way of entering a room ends in this invite; onInviteResult then opens the room or
        // shows the error.
        presenter.sendRoomInvite(yxroomNum, currentCode, type);
    }

    @Override
    public void onGuildEnter(GuildEnterDto data) {
        // A null answer keeps the previous guild id and red-dot state.
        if (data == null) return;

        myUnion = data.myUnion;
        updateGuildRedDot(data.hasNotReadMsg);
    }

    private void updateGuildRedDot(boolean hasNotReadMsg) {
        ((SpellingHomeHeadVo) adapter.getItemAt(0)).hasNotReadMsg = hasNotReadMsg;
        adapter.notifyChangedWithPayloadSafely(0, "refreshGuild");
    }

    @Override
    public void showError2(String message) {
        // Toasts the presenter's message as it is, with no extra handling.
        ToastUtils.show(getContext(), message);
    }
}
