/*
 * Hosts the home screen: first a launcher fragment, then a drawer layout holding the home and self
 * fragments, plus the services the presenter talks to. On a fresh start exitTime is 0, so
 * initViews shows LauncherFragment. go() then starts the services, loads home data, removes the
 * second child of the content root, and picks what to show from the login, token and phone-binding
 * state. When saved state is restored, exitTime comes back as -1, and initViews inflates the
 * content and starts the services directly. The same exitTime field also times the double back
 * press and decides whether onDestroy stops the services.
 */
package com.weldalin.mzcz.mvp.view;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentTransaction;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.sellarel.fdroid.mvp.FDPresenter;
import common.helper.app.util.Logger;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.lib.AccountManager;
import com.weldalin.mzcz.mvp.presenter.main.MainContract;
import com.weldalin.mzcz.mvp.presenter.main.MainPresenterImpl;
import com.weldalin.mzcz.mvp.view.home.HomeFragment;
import com.weldalin.mzcz.mvp.view.launcher.LauncherFragment;
import com.weldalin.mzcz.mvp.view.self.BindPhoneActivity;
import com.weldalin.mzcz.mvp.view.self.SelfFragment;
import com.weldalin.mzcz.service.GeneralService;
import com.weldalin.mzcz.service.WriteRecordService;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.ToastUtils;
import com.weldalin.mzcz.widget.dialog.BindPhoneDialog;
import com.weldalin.mzcz.widget.dialog.TokenExpireDialog;
import com.umeng.socialize.UMShareAPI;

/**
 * 主界面
 *
 *
 */
public class MainActivity extends BaseActivity implements MainContract.MainView {
    /**
     * Request code for BindPhoneActivity; onActivityResult uses it to tell bind results apart from
     * those forwarded to UMShareAPI.
     */
    private static final int bindPhoneRequestCode = 10;

    public static void start(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    private DrawerLayout drawerLayout;
    private View mainView;
    private View menuView;
    private SelfFragment selfFragment;
    private HomeFragment homeFragment;
    /**
     * Holds the connection made by the latest startServices call; onDestroy unbinds it if set.
     */
    private ServiceConnection serviceConnection;

    @Override protected FDPresenter initPresenter() {
        return newPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreate, the fragment manager already holds both fragments under their
        // class-name tags, so they are looked up instead of made again, and exitTime is read back
        // (onSaveInstanceState stores -1).
        if (savedInstanceState != null) {
            selfFragment = (SelfFragment) getSupportFragmentManager().findFragmentByTag(SelfFragment.class.getSimpleName());
            homeFragment = (HomeFragment) getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getSimpleName());
            exitTime = savedInstanceState.getLong("ExitTime");
        }
        setContentView(R.layout.activity_main);
    }

    protected MainContract.MainPresenter newPresenter() {
        return new MainPresenterImpl();
    }

    /**
     * Zero on a fresh launch and -1 after restored state; otherwise it holds the time of the last
     * back press that showed the exit hint.
     */
    private long exitTime;
    @Override protected void initViews() {
        // -1 only comes from a restored bundle, so the launcher is skipped and the home content is
        // built at once.
        if (exitTime == -1) {
            initContentView();
            startServices();
        } else {
            // On a fresh launch the launcher fragment fills the container, and
            // commitAllowingStateLoss lets the commit run even after state has been saved.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, LauncherFragment.newInstance(), LauncherFragment.class.getSimpleName())
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Builds the home content from the ViewStub, adds or re-shows the two fragments, and sets up
     * the side drawer.
     */
    public void initContentView() {
        getWindow().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.bg_home));

        // 初始化首页
        ViewStub viewStub = (ViewStub) findViewById(R.id.viewStub);
        // With no stub there is nothing to inflate into, so the activity finishes and asks the
        // user to restart.
        if (viewStub == null) {
            finish();
            ToastUtils.show(getApplication(), "启动失败，请重启APP。");
        } else {
            viewStub.inflate();

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // A fragment found by tag in onCreate is only shown; otherwise a new one is placed in
            // its container. homeFragment below follows the same rule.
            if (selfFragment == null) {
                selfFragment = SelfFragment.newInstance();
                transaction.replace(R.id.self, selfFragment, SelfFragment.class.getSimpleName());
            }else {
                transaction.show(selfFragment);
            }
            if (homeFragment == null) {
                homeFragment = HomeFragment.newInstance();
                transaction.replace(R.id.home, homeFragment, HomeFragment.class.getSimpleName());
            }else {
                transaction.show(homeFragment);
            }
            transaction.commitAllowingStateLoss();

            // 首页侧滑菜单
            drawerLayout = (DrawerLayout) findViewById(R.id.drawer);
            // Child 0 is the main content and child 1 is the drawer menu; the listener below moves
            // child 0.
            mainView = drawerLayout.getChildAt(0);
            menuView = drawerLayout.getChildAt(1);
            // This is integer math: a width of 1080 gives 1080 / 4 = 270, and 270 * 3 = 810 px, so
            // the menu takes three quarters of the screen.
            menuView.getLayoutParams().width = DisplayUtils.screenWidth / 4 * 3;
            menuView.requestLayout();
            drawerLayout.setScrimColor(ContextCompat.getColor(this, R.color.menuShadow));
            drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
                @Override
                public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
                    // A negative scrollX shifts the content right, so the main view follows the
                    // menu's right edge; for example, a right edge of 400 gives scrollX -400.
                    mainView.setScrollX(-menuView.getRight());
                }
                @Override
                public void onDrawerOpened(@NonNull View drawerView) {
                    // Posted, so the animation runs from the main view's message queue after the
                    // open callback has returned.
                    mainView.post(selfFragment::startMinorsAnimation);
                }
            });
            // The drawer's open state is not saved, so a recreated screen starts with the menu
            // closed.
            drawerLayout.setSaveEnabled(false);
        }
    }

    /**
     * 进入首页，
     * 1、如果未登录不显示提示可直接进入
     * 2、如果已登录，查看账号状态，过期用户弹出登录框，未绑定手机引导至绑定手机界面
     * 3、登录成功，查看绑定状态，未绑定引导至绑定手机端
     */
    public void go() {
        // On the launcher path the services start here; on the restored path initViews starts them
        // instead.
        startServices();
        homeFragment.initData();
        // 移除根布局中的第二个子视图
        ViewGroup rootView = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        // Removes the view at index 1 of the content root, which must exist when go() runs.
        rootView.removeViewAt(1);
        if (AccountManager.getInstance().isLogin()) {
            if (AccountManager.getInstance().getUser().tokenValid()) {
                if (AccountManager.getInstance().getUser().hasPhone()) {
                    // 首页登录成功可显示
                    homeFragment.showContent();
                }else {
                    // 弹出手机绑定
                    BindPhoneDialog.newInstance()
                            .setOnBindListener(() -> BindPhoneActivity.start(this, bindPhoneRequestCode))
                            // 取消弹窗后显示内容
                            .setOnDismissListener(dialog -> {
                                // The dialog can be dismissed after the activity is gone, so the
                                // fragment is touched only while the activity is still alive.
                                if (!isDestroyed()) homeFragment.showContent();
                            })
                            .show(getSupportFragmentManager());
                }
            }else {
                // 弹出过期登录
                if (getSupportFragmentManager().findFragmentByTag(TokenExpireDialog.class.getSimpleName()) == null) {

                    // Reached only when no TokenExpireDialog is attached under its tag, so this
                    // path adds at most one expiry dialog.
                    TokenExpireDialog dialog = TokenExpireDialog.newInstance();
                    dialog.show(getSupportFragmentManager(), TokenExpireDialog.class.getSimpleName());
                }
            }
        }else {
            homeFragment.showContent();
        }
    }

    @Override protected void onRestart() {
        onPageRestart();
        super.onRestart();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key toggles the drawer and is always consumed, even before initContentView has
        // created the drawer.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (drawerLayout != null) {
                if (drawerLayout.isDrawerOpen(Gravity.START)) {
                    drawerLayout.closeDrawer(Gravity.START);
                } else {
                    drawerLayout.openDrawer(Gravity.START);
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void openMenu() {
        drawerLayout.openDrawer(Gravity.START);
    }

    public void closeMenu() {
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        }
    }

    @Override
    public void onBackPressed() {
        // While the launcher fragment is attached, back presses do nothing.
        if (getSupportFragmentManager().findFragmentByTag(LauncherFragment.class.getSimpleName()) == null) {
            // 主界面
            if (drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.closeDrawer(Gravity.START);
            } else if (System.currentTimeMillis() - exitTime > 2000) {
                // A press more than 2000 ms after the last one only shows the hint and records the
                // time; a second press within 2000 ms falls to super and closes. For example,
                // presses at t=5000 and t=6500 exit, while presses at t=5000 and t=8000 show the
                // hint again.
                ToastUtils.showInfo(this, "再按一次退出示例应用");
                exitTime = System.currentTimeMillis();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For the bind request, OK shows success and any other result shows the ERROR extra when
        // there is one. Other request codes go to UMShareAPI.
        if (requestCode == bindPhoneRequestCode) {
            if (resultCode == RESULT_OK) {
                ToastUtils.showSuccess(this, "手机号绑定成功");
            } else {
                if (data == null) return;
                String error = data.getStringExtra("ERROR");
                if (!TextUtils.isEmpty(error)) ToastUtils.showWarning(this, error);
            }
        }else {
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // 内存重启要知道这不是启动
        exitTime = -1;
        outState.putLong("ExitTime", exitTime);
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        if (serviceConnection != null) {
            // Unbinds the connection stored by the last startServices call.
            unbindService(serviceConnection);
        }
        // Services are stopped only when exitTime is not -1, that is, when the activity is not
        // being torn down after saving state.
        if (exitTime != -1) {
            stopServices();
        }
    }

    /**
     * 启动
     */
    private void startServices() {
        // 写作统计
        startService(new Intent(this, WriteRecordService.class));
        // 将工具服务和当前 Activity 绑定，绑定后会调用 onServiceConnected 方法
        bindService(new Intent(this, GeneralService.class),
                serviceConnection = new ServiceConnection() {
                    // The binder is cast to GeneralService.SyncBinder and handed to the presenter;
                    // on disconnect the presenter's binder is set back to null.
                    @Override public void onServiceConnected(ComponentName name, IBinder service) {
                        Logger.log("MainPresenter", "同步服务已连接");
                        ((MainContract.MainPresenter) presenter).setBinder((GeneralService.SyncBinder) service);
                    }
                    @Override public void onServiceDisconnected(ComponentName name) {
                        Logger.log("MainPresenter", "同步服务已断开");
                        ((MainContract.MainPresenter) presenter).setBinder(null);
                    }
                },
                // 有绑定就自动创建服务，并处于活跃状态
                BIND_AUTO_CREATE);
    }

    private void stopServices() {
        // Stops both services that startServices started.
        stopService(new Intent(this, GeneralService.class));
        stopService(new Intent(this, WriteRecordService.class));
    }

    /**
     * Shows the message as an error toast and returns true.
     */
    @Override public boolean showError(String message) {
        ToastUtils.showError(this, message);
        return true;
    }

    @Override protected String getPageTitle() {
        return "首页";
    }
}
