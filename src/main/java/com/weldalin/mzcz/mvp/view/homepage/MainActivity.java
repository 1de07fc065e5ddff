/*
 * Hosts the home screen, a DrawerLayout whose first child holds the side menu fragment and whose
 * second child holds the community home fragment. onCreate recovers both fragments by tag after
 * recreation, and initViews builds the drawer and home fragment, then schedules a login check that
 * loads banners and starts app data. Presenter callbacks from HomeView are forwarded only to
 * fragments that are still alive, and deep links arriving in onNewIntent switch the home tab.
 * lastBackPressTime drives double-press-to-exit and also works as a marker: onSaveInstanceState
 * stores -1, and initViews skips the login check when it sees that value.
 */
package com.weldalin.mzcz.mvp.view.homepage;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.elvishew.xlog.XLog;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.bean.doo.NoticeStatus;
import com.weldalin.mzcz.data.bean.dto.BannerDto;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.appupdate.UpdateManager;
import com.weldalin.mzcz.lib.spelling.core.SpellingRoomManager;
import com.weldalin.mzcz.mvp.model.biz.AppLifecycle;
import com.weldalin.mzcz.mvp.model.biz.BannerHolder;
import com.weldalin.mzcz.mvp.presenter.setup.HomeContract;
import com.weldalin.mzcz.mvp.presenter.setup.HomePresenterImpl;
import com.weldalin.mzcz.mvp.view.community.CommunityHomeFragment;
import com.weldalin.mzcz.mvp.view.community.self.BindPhoneActivity;
import com.weldalin.mzcz.mvp.view.community.vip.VipActivity;
import com.weldalin.mzcz.mvp.view.homepage.menu.SideMenuFragment;
import com.weldalin.mzcz.sync.SyncManager;
import com.weldalin.mzcz.util.collection.SnackbarUtils;
import com.weldalin.mzcz.utils.FragmentUtils;
import com.weldalin.mzcz.utils.ResourceUtils;
import com.weldalin.mzcz.utils.DeepLinkUtils;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.widget.dialog.ConfirmDialog;
import com.weldalin.mzcz.widget.dialog.TokenExpireDialog;
import com.weldalin.mzcz.widget.dialog.UserUpgradeDialog;
import com.weldalin.mzcz.widget.dialog.VerifyPhoneDialog;
import com.umeng.socialize.UMShareAPI;

import java.util.List;
import com.weldalin.mzcz.utils.ToastUtils;

public class MainActivity extends BaseActivity<HomeContract.HomeView, HomeContract.HomePresenter, Object>
        implements HomeContract.HomeView,
        ConfirmDialog.ConfirmListener,
        DrawerController,
        VerifyPhoneDialog.VerifyPhoneListener,
        DrawerLayout.DrawerListener {
    /**
     * onActivityResult handles this code as the phone-binding result and forwards every other code
     * to the share API.
     */
    private static final int REQUEST_BIND_PHONE = 10;

    private DrawerLayout drawerLayout;
    private View leftMenuView;
    private View mainContentView;

    private CommunityHomeFragment homeFragment;
    private SideMenuFragment selfFragment;

    /**
     * Holds the elapsedRealtime in milliseconds of the last back press that showed the exit hint;
     * it is 0 initially and -1 after state has been saved.
     */
    private long lastBackPressTime = 0L;

    /**
     * 检查登录状态
     */
    private void checkLoginState() {
        // 检查版本更新
        UpdateManager.checkUpdate(this);

        // The update check above runs for everyone; only a logged-in session goes on. With a valid
        // token, the banner load and AppLifecycle.startup run one second later through
        // pendingTokenCheck, which onDestroy can remove. An invalid token shows the expiry dialog
        // instead.
        if (SessionManager.isLoggedIn()) {
            boolean validToken = SessionManager.getSelf().tokenValid();
            if (validToken) {
                pendingTokenCheck = () -> {
                    presenter.loadBanners();
                    // App 初始化数据
                    AppLifecycle.startup(getApplicationContext());
                };
                drawerLayout.postDelayed(pendingTokenCheck, 1000);
            } else {
                showTokenInvalid();
            }
        }
    }

    private void exitApp() {
        // Logs out first, then lets the base back handling finish the activity.
        AppLifecycle.logout();
        super.onBackPressed();
    }

    private void resetSpelling() {
        // The cast selects the rejoinRoom overload that takes a BaseActivity, passing no activity.
        SpellingRoomManager.rejoinRoom((BaseActivity) null);
    }

    private void showDefaultHomepage() {
        switchHomepageMode(null);
    }

    private void handleDeepLink(Intent intent) {
        // Requires a URI with an authority; either missing means nothing happens. "app" and
        // unknown hosts leave the homepage unchanged. "interest" and "write" take the tab from the
        // "tab" query parameter. "bookshelf" and "spelling" take it from the intent's "target"
        // extra.
        Uri uri = intent.getData();
        if (uri == null) {
            return;
        }
        String host = uri.getAuthority();
        if (host == null) {
            return;
        }
        switch (host) {
            case "app":
                break;
            case "interest":
            case "write":
                // 创作间, 兴趣间
                switchHomepageMode(uri.getQueryParameter("tab"));
                break;
            case "bookshelf":
            case "spelling":
                // 创作, 接龙
                switchHomepageMode(intent.getStringExtra("target"));
                break;
        }
    }

    private void setupViews() {
        drawerLayout = findViewById(R.id.drawer);
        // Depends on layout order: index 0 is the side menu and index 1 the main content, and
        // onDrawerSlide uses both.
        leftMenuView = drawerLayout.getChildAt(0);
        mainContentView = drawerLayout.getChildAt(1);

        // 监听抽屉活动
        drawerLayout.addDrawerListener(this);
        // Stops the drawer view from saving and restoring its own open state across recreation.
        drawerLayout.setSaveEnabled(false);

        // Posted so DisplayUtils is initialised after the current setup pass, once the drawer is
        // attached.
        drawerLayout.post(() -> DisplayUtils.init(MainActivity.this));

        // 初始化侧边栏 Fragment
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // selfFragment is non-null here only if onCreate recovered it by tag. In that case it is
        // shown rather than replaced, so no second instance is created.
        if (selfFragment == null) {
            selfFragment = SideMenuFragment.newInstance();
            fragmentTransaction.replace(R.id.self, selfFragment, SideMenuFragment.class.getName());
        } else {
            fragmentTransaction.show(selfFragment);
        }
        // Allowing state loss lets the commit go through even after state has been saved, at the
        // risk that the change is not restored.
        fragmentTransaction.commitAllowingStateLoss();

        // 首页展示, 链接打开时为其 Tab
        switchHomepageMode(DeepLinkUtils.resolveIntentTarget(getIntent()).getStringExtra("target"));
    }

    //************************************************************************************
    //                                   界面接口
    //************************************************************************************
    @Override
    public void closeMenu() {
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    @Override
    public void close() {

    }

    @Override
    public void openMenu() {
        drawerLayout.openDrawer(GravityCompat.START);
    }

    @Override
    public void refreshChat() {
        if (FragmentUtils.isActive(homeFragment)) {
            homeFragment.refreshTabs();
        }
    }

    /**
     * 无页面提示
     */
    @Override
    public void showProgress() {
        SnackbarUtils.createWarningSnackbar(this, "", -2).show();
    }

    @Override
    public void hideProgress(@Nullable String errMsg) {
        if (errMsg == null) {
            SnackbarUtils.showSuccess(this, "");
        } else {
            SnackbarUtils.showErrorLong(this, "" + errMsg);
        }
    }

    @Override
    public void showBanners(List<BannerDto> list) {
        // 展示首页弹窗
        showPopup(BannerHolder.banner1, "SP_POPUP_HOME_SHOW_TIME");
        // 刷新首页布局
        refreshHomeFragment();
    }

    @Override
    public void showTextDialog(String text) {
        ConfirmDialog.newInstanceWithButtons("", text, "", "")
                .show(getSupportFragmentManager());
    }

    @Override
    public void showServiceDown() {
        if (FragmentUtils.isAlive(homeFragment)) {
            homeFragment.showServiceDown();
        }
    }

    @Override
    public void showTokenInvalid() {
        // showIfAbsent uses the class name as tag, so repeated token failures show one dialog.
        // Dismissing it falls back to the default homepage through switchHomepageMode(null).
        TokenExpireDialog.newInstance()
                .setDismissListener(dialog -> showDefaultHomepage())
                .showIfAbsent(getSupportFragmentManager(), TokenExpireDialog.class.getName());
    }

    @Override
    public void showUserUpgradeDialog(int level, String name, String group) {
        UserUpgradeDialog.newInstance(level, name, group)
                .show(getSupportFragmentManager());
    }

    /**
     * Keeps the delayed startup task so onDestroy can remove it from the drawer's queue before it
     * runs.
     */
    private Runnable pendingTokenCheck;

    @Override
    public void imStatusChange(boolean online, boolean tokenValid) {
        // The warning appears only when the connection is offline while the token is still valid.
        // The home fragment gets both flags in every case while it is alive.
        if (!online && tokenValid) {
            showWarning("\u60a8\u7684\u8d26\u53f7\u5728\u5176\u4ed6\u8bbe\u5907\u767b\u5f55\uff01");
        }
        if (FragmentUtils.isAlive(homeFragment)) {
            homeFragment.updateFragments(online, tokenValid);
        }
    }

    @Override
    public void network(boolean available) {
        if (FragmentUtils.isAlive(homeFragment)) {
            homeFragment.onToggle(available);
        }
    }

    @Override
    public void refreshNotice(NoticeStatus data) {
        if (FragmentUtils.isAlive(homeFragment)) {
            homeFragment.onNoticeStatus(data);
        }
    }

    //************************************************************************************
    //                                   声明周期
    //************************************************************************************
    @Override
    protected void initViews() {
        setupViews();

        // A value of -1 means state was saved and restored, so the delayed login check is not
        // scheduled again.
        if (lastBackPressTime != -1L) {
            // 延迟检查登录状态
            drawerLayout.postDelayed(this::checkLoginState, 500);
        }
    }

    @Override
    public void onBackPressed() {
        // Without a drawer the views were never set up, so back exits at once.
        if (drawerLayout == null) {
            exitApp();
            return;
        }
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            // 关闭抽屉
            drawerLayout.closeDrawer(GravityCompat.START);
            return;
        }
        CommunityHomeFragment f = this.homeFragment;
        // While the home fragment reports its book tab as active, this method does nothing on
        // back.
        if (f != null && f.isBookTabActive()) {
            return;
        }
        // The first press shows a hint (a sync-aware toast or a snackbar) and records the time; a
        // second press within 2000 ms exits. Example: a press at 10,000 ms is recorded; one at
        // 11,500 ms is 1,500 ms later and exits; one at 12,500 ms instead is 2,500 ms later, so it
        // shows the hint again and resets the time.
        if (SystemClock.elapsedRealtime() - lastBackPressTime > 2000) {
            if (SyncManager.getInstance().isSyncing()) {
                ToastUtils.showLong(this, "正在同步书籍，再按一次强制退出");
            } else {
                SnackbarUtils.showDefault(this, "再按一次退出青禾");
            }
            lastBackPressTime = SystemClock.elapsedRealtime();
        } else {
            // Before exiting, the caller receives RESULT_OK with "MainDestroy" set to true.
            setResult(RESULT_OK, new Intent().putExtra("MainDestroy", true));
            // 退出程序
            exitApp();
        }
    }

    @Override
    public void onConfirm(boolean confirm, Bundle data) {
        if (confirm) {
            // 点击会员
            VipActivity.start(this);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        statusBarColor = Color.TRANSPARENT;
        super.onCreate(savedInstanceState);

        XLog.d("main create");

        // 恢复已保存的 Fragment 与状态
        if (savedInstanceState != null) {
            // After recreation the fragment manager has already re-added both fragments. Finding
            // them by the class-name tags used when they were added keeps setupViews and
            // switchHomepageMode from adding second copies.
            FragmentManager fm = getSupportFragmentManager();
            selfFragment = (SideMenuFragment) fm.findFragmentByTag(SideMenuFragment.class.getName());
            homeFragment = (CommunityHomeFragment) fm.findFragmentByTag(CommunityHomeFragment.class.getName());

            lastBackPressTime = savedInstanceState.getLong("");
        }

        setContentView(R.layout.activity_main);

        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Every creation clears all notifications this app has posted.
        notificationManager.cancelAll();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (drawerLayout != null) {
            drawerLayout.removeDrawerListener(this);
            // Removing the delayed startup task keeps it from touching the presenter after
            // destruction.
            drawerLayout.removeCallbacks(pendingTokenCheck);
        }
        UMShareAPI.get(this).release();
    }

    @Override
    public void onDrawerClosed(@NonNull View drawerView) {

    }

    @Override
    public void onDrawerOpened(@NonNull View drawerView) {
        if (leftMenuView != null && selfFragment != null) {
            // Posted so the side menu reloads after the open callback has returned.
            leftMenuView.post(selfFragment::reload);
        }
    }

    @Override
    public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
        if (leftMenuView != null && mainContentView != null) {
            // On each slide step the menu's horizontal scroll is set to minus the content view's
            // right edge; for example, a right edge of 1080 px gives scrollX -1080.
            leftMenuView.setScrollX(-mainContentView.getRight());
        }
    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key toggles the drawer and is always consumed, even when no drawer exists yet.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (drawerLayout != null) {
                if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                    drawerLayout.closeDrawer(GravityCompat.START);
                } else {
                    drawerLayout.openDrawer(GravityCompat.START);
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 关闭抽屉栏
        closeMenu();
        // 处理跳转
        if (drawerLayout != null) {
            // Posted so the deep link is handled after the drawer close has been requested.
            drawerLayout.post(() -> handleDeepLink(intent));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The -1 marker is also kept in this instance, so its next back press always shows the
        // hint first.
        lastBackPressTime = -1L;
        outState.putLong("", lastBackPressTime);
    }

    /**
     * Guards the phone-binding prompt so it is shown at most once per activity instance.
     */
    public boolean checkPhone = true;

    @Override
    protected void onStart() {
        super.onStart();
        // The flag is cleared only when the token is valid, so a start with an invalid token
        // leaves the check pending for a later onStart.
        if (checkPhone && SessionManager.getSelf().tokenValid()) {
            checkPhone = false;
            // 未绑定
            if (!SessionManager.getSelf().hasPhone()) {
                String msg = ResourceUtils.getString(R.string.get_mz_txt);
                VerifyPhoneDialog.newInstance(msg)
                        .show(getSupportFragmentManager());
            }
        }
    }

    @Override
    public void onUserProfileUpdate() {
        if (FragmentUtils.isAlive(selfFragment)) {
            selfFragment.onUserProfileUpdate();
        }
        if (FragmentUtils.isAlive(homeFragment)) {
            homeFragment.onUserProfileUpdate();
        }
    }

    @Override
    public void onUserStatusChange(boolean login) {
        // Updates whichever fragments are alive, and on login rejoins the spelling room.
        Runnable r = () -> {
            if (FragmentUtils.isAlive(selfFragment)) {
                selfFragment.onUserStatusChange(login);
            }
            if (FragmentUtils.isAlive(homeFragment)) {
                homeFragment.onUserStatusChange(login);
            }
            if (login) {
                resetSpelling();
            }
        };
        // If the drawer is open, it is closed first and the update waits 200 ms; otherwise the
        // update is simply posted. drawerLayout must already exist here.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
            drawerLayout.postDelayed(r, 200);
        } else {
            drawerLayout.post(r);
        }
    }

    @Override
    public void onVerifyPhoneGo() {
        // 跳转绑定
        BindPhoneActivity.start(this, REQUEST_BIND_PHONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK shows a success message. Any other result shows the "ERROR" extra only when
        // data is present and the extra is non-empty; otherwise nothing is shown.
        if (requestCode == REQUEST_BIND_PHONE) {
            if (resultCode == RESULT_OK) {
                showSuccess("\u624b\u673a\u53f7\u7ed1\u5b9a\u6210\u529f");
            } else {
                if (data == null) {
                    return;
                }
                String error = data.getStringExtra("ERROR");
                if (TextUtils.isEmpty(error)) {
                    return;
                }
                SnackbarUtils.showErrorLong(this, error);
            }
        } else {
            // Results for other request codes go to the share SDK so its login and share flows can
            // complete.
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        }
    }

    /** 刷新首页 fragment 的公告 */
    private void refreshHomeFragment() {
        if (FragmentUtils.isAlive(homeFragment)) {
            homeFragment.refreshTabs();
        }
    }

    @Override
    protected HomeContract.HomePresenter initPresenter() {
        return new HomePresenterImpl();
    }

    @Override
    protected String getPageTitle() {
        return "";
    }

    public void switchHomepageMode(@Nullable String entry) {
        // The first call creates the fragment with entry as its starting tab and adds it under its
        // class-name tag. Later calls pass entry to selectTabIfLoggedIn on the existing fragment
        // and show it.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (homeFragment == null) {
            homeFragment = CommunityHomeFragment.newInstance(entry);
            fragmentTransaction.add(R.id.home, homeFragment,
                    CommunityHomeFragment.class.getName());
        } else {
            homeFragment.selectTabIfLoggedIn(entry);
            fragmentTransaction.show(homeFragment);
        }
        fragmentTransaction.commitAllowingStateLoss();
    }
}
