/*
 * Shows a pattern-lock screen in one of three modes, chosen by the TYPE extra. OPEN takes a new
 * pattern twice and saves it through the presenter. CLOSE checks the current pattern before the
 * presenter turns the lock off. SECURITY blocks the app until the pattern, the fingerprint dialog
 * or a new login succeeds. The static listener registers LockLifecycleCallbacks, which sets
 * shouldCheck when the app goes to the background with the lock on, then opens SECURITY mode on
 * the next activity start; ignoreNext skips that check once.
 */
package com.weldalin.mzcz.mvp.view.common.lock;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sellarel.fdroid.mvp.FDActivity;
import com.sellarel.fdroid.mvp.FDPresenter;
import com.sellarel.widget.PatternLockView;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.account.AppStorage;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.bean.po.SelfInfo;
import com.weldalin.mzcz.presenter.login.LoginPresenterImpl;
import com.weldalin.mzcz.presenter.login.LoginContract.LoginPresenter;
import com.weldalin.mzcz.presenter.login.LoginContract.LoginView;
import com.weldalin.mzcz.storage.MMKVHelper;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.util.collection.NetworkToasts;
import com.weldalin.mzcz.util.collection.SnackbarUtils;
import com.weldalin.mzcz.mvp.view.auth.LoginActivity;
import com.weldalin.mzcz.mvp.view.auth.LoginVerifyActivity;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.ViewUtils;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.TitleBar;

import common.helper.app.util.ActivityStack;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import me.jessyan.autosize.internal.CancelAdapt;

/**
 * 9宫格锁屏
 */

public class LockActivity extends BaseActivity<LoginView, LoginPresenter, Object> implements LoginView, View.OnClickListener, PatternLockView.OnPatternLockListener, FDPresenter.NoNetworkListener, CancelAdapt {
    /**
     * onActivityResult uses these codes to tell the forgot-pattern result from the login result.
     */
    private static final int REQUEST_VERIFY_FORGET = 10,REQUEST_LOGIN = 20;
    public static final String TYPE = "TYPE";
    public static final int OPEN = 1;
    public static final int CLOSE = 2;
    public static final int SECURITY = 3;

    /**
     * Static and created only once by listener, so calling listener again does not register a
     * second set of callbacks.
     */
    private static LockLifecycleCallbacks lockCallbacks;
    /**
     * A one-shot flag that onActivityStarted consumes, but only while shouldCheck is true.
     */
    private static boolean skipNext;
    public static void ignoreNext() {
        skipNext = true;
    }

    /**
     * Holds the first OPEN-mode entry until the confirming entry arrives; set back to null when
     * the two differ.
     */
    private String firstPattern;
    private int type;
    private View titleRightView;
    private TextView infoText;
    private TextView errorText;
    private PatternLockView patternLockView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra reads as 0.
        type = getIntent().getIntExtra(TYPE,0);
        // 未指定类型时直接关闭
        if (type == 0) {
            finish();
            return;
        }

        setContentView(R.layout.activity_lock);

        if (type == SECURITY) {
            // The stored fingerprint preference is checked first; the dialog appears only when it
            // is true and getFingerprintState returns 0.
            Boolean b = (Boolean) MMKVHelper.get("SP_LOCK_FINGERPRINT", false);
            // 0 表示指纹可用
            if (b && FingerprintDialog.getFingerprintState(this) == 0) showFingerprintDialog();
        }
    }

    @Override
    protected void initViews() {
        // setBackListener returns the title bar's right view, which SECURITY mode later disables
        // and hides.
        titleRightView = ((TitleBar)findViewById(R.id.titleBar)).setBackListener(this);

        infoText = findViewById(R.id.info);
        errorText = findViewById(R.id.error);
        patternLockView = findViewById(R.id.patternLockView);
        patternLockView.setOnPatternLockListener(this);

        updateModeUi();
    }

    @Override
    protected LoginPresenter initPresenter() {
        return new LoginPresenterImpl();
    }

    private void updateModeUi() {
        // The stored lock pattern becomes the view's answer, and onPatternResult gets isEqual from
        // the comparison with it.
        patternLockView.setAnswers(SessionManager.getSelf().lock);

        switch (type) {
            case OPEN:
                infoText.setText("设置手势密码");
                patternLockView.setMode(2);
                // OPEN and CLOSE both hide the avatar and the forget and login controls; only
                // CLOSE shows the verifyForget link instead.
                ViewUtils.hide(findViewById(R.id.avatar),findViewById(R.id.center),findViewById(R.id.forget),findViewById(R.id.login));
                break;
            case CLOSE:
                infoText.setText("验证手势密码");
                ViewUtils.hide(findViewById(R.id.avatar),findViewById(R.id.center),findViewById(R.id.forget),findViewById(R.id.login));
                View verifyForget = findViewById(R.id.verifyForget);
                verifyForget.setVisibility(View.VISIBLE);
                verifyForget.setOnClickListener(this);
                break;
            case SECURITY:
                infoText.setText("请输入手势密码");
                findViewById(R.id.forget).setOnClickListener(this);
                findViewById(R.id.login).setOnClickListener(this);

                // With the title-bar control gone, SECURITY mode can only be left by pattern,
                // fingerprint, forgot-pattern, login, or a back press that quits the app.
                titleRightView.setEnabled(false);
                titleRightView.setVisibility(View.GONE);
                GlideImageLoader2.loadAvatar(this, findViewById(R.id.avatar));
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // In SECURITY mode, back quits the whole app so the screens below the lock are never
        // shown.
        if (type == SECURITY) {
            exitAllActivities();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 安全模式下，通过退出所有Activity，退出App
     */
    private void exitAllActivities() {
        // Finishes every tracked activity, including this one, and empties the stack through the
        // iterator so no ConcurrentModificationException arises while looping.
        Iterator<FDActivity> iterator = ActivityStack.getInstance().getActivities().iterator();
        while (iterator.hasNext()) {
            Activity activity = iterator.next();
            if (activity != null) {
                activity.finish();
            }
            iterator.remove();
        }

        // 开启"不保留活动"时直接结束进程
        if (Settings.Global.getInt(getContentResolver(), Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0) == 1) {
            System.exit(0);
        }
    }

    private void verifyPassed() {
        // Both a CLOSE-mode pattern match and a successful forgot-pattern check in
        // onActivityResult lead here, and the presenter then turns the lock off.
        presenter.closeLock();
    }

    // 监听应用回到前台，需要时显示手势验证
    public static void listener(Application application) {
        if (lockCallbacks == null) {
            // Names are matched by substring against getLocalClassName, so a local name such as
            // mvp.view.auth.LoginActivity counts as ignored.
            lockCallbacks = new LockLifecycleCallbacks(application, Arrays.asList("SplashActivity", "LoginActivity", "LoginVerifyActivity"));
            application.registerActivityLifecycleCallbacks(lockCallbacks);
        }
    }



    /**
     * 安全模式，检测手势密码
     */
    static class LockLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        Application application;
        /**
         * Starts true so the first activity start after registration checks the lock; each
         * decision in onActivityStarted clears it, and onActivityStopped sets it again once the
         * app has left the foreground.
         */
        boolean shouldCheck = true;
        List<String> ignoredActivities;

        LockLifecycleCallbacks(Application application, List<String> ignoredActivities) {
            this.application = application;
            this.ignoredActivities = ignoredActivities;
        }

        private boolean isIgnored(String name) {
            for (String ignored : ignoredActivities) {
                // Uses contains rather than equality, so any class name that includes an ignored
                // name also matches.
                if (name.contains(ignored)) return true;
            }
            return false;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

        @Override
        public void onActivityStarted(Activity activity) {
            if (!shouldCheck) return;
            // 忽略监听
            if (skipNext) {
                skipNext = false;
                shouldCheck = false; // 下次进入后台前不再检查
                return;
            }
            // 未开启手势
            SelfInfo session = SessionManager.getSelf();
            if (!session.locked()) {
                shouldCheck = false; // 下次进入后台前不再检查
                return;
            }
            // 安全锁屏已在显示
            if (activity instanceof LockActivity && ((LockActivity) activity).type == SECURITY) {
                shouldCheck = false; // 下次进入后台前不再检查
                return;
            }
            // 不监听的界面
            if (isIgnored(activity.getLocalClassName())) return;

            shouldCheck = false; // 下次进入后台前不再检查
            // requestCode 0 makes start use plain startActivity, so the lock opens on top of this
            // activity and no result comes back.
            start(activity, 0, SECURITY);
        }

        @Override
        public void onActivityResumed(Activity activity) {}

        @Override
        public void onActivityPaused(Activity activity) {}

        @Override
        public void onActivityStopped(Activity activity) {
            // The new activity starts before the previous one stops, so moving between screens
            // keeps the process in the foreground and does not arm the check; stops of ignored
            // screens never arm it.
            if (!isAppInForeground() && SessionManager.getSelf().locked() && !isIgnored(activity.getLocalClassName())) {
                shouldCheck = true; // 应用进入后台，回到前台时重新验证
            }
        }
        /**
         * 判断项目是否在前台运行
         */
        private boolean isAppInForeground() {
            // Looks for a running process named after the package with FOREGROUND importance; a
            // null manager or an empty list counts as background.
            ActivityManager am = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
            if (am == null) return false;
            List<ActivityManager.RunningAppProcessInfo> taskList = am.getRunningAppProcesses();
            if (CollectionUtils.isCollectionNotEmpty(taskList)) {
                String packageName = application.getPackageName();
                for (ActivityManager.RunningAppProcessInfo taskInfo : taskList) {
                    if (taskInfo.processName.equals(packageName) && taskInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        return true;
                    }
                }
            }
            return false;
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

        @Override
        public void onActivityDestroyed(Activity activity) {}
    }

    @Override
    public void onClick(View v) {
        // 防快速点击
        if (ViewUtils2.isFastClick(v)) return;

        int id = v.getId();
        if (id == R.id.back) {
            onBackPressed();
        } else if (AppStorage.isStorageReady()) {
            switch (id) {
                // 找回手势密码
                case R.id.forget:
                // 验证找回
                case R.id.verifyForget:
                    // Both forget (SECURITY) and verifyForget (CLOSE) fall through to here; a
                    // RESULT_OK comes back through onActivityResult to verifyPassed.
                    LoginVerifyActivity.start(this, REQUEST_VERIFY_FORGET);
                    break;
                // 登录
                case R.id.login:
                    LoginActivity.start(this, REQUEST_LOGIN);
                    break;
            }
        } else {
            SnackbarUtils.showError(this, getString(R.string.storage_unavailable));
        }
    }

    @Override
    public void onPatternStart() {
        // Clears the last error as soon as a new drawing begins.
        errorText.setText(null);
    }

    @Override
    public void onPatternCancel() {

    }

    @Override
    public void onPatternResult(boolean isEqual, String pattern) {
        if (isEqual) {
            switch (type) {
                case OPEN:
                    // If the first draw gives string A and the second also gives A, the pattern is
                    // saved. If the second gives B, firstPattern goes back to null and the next
                    // draw counts as a first entry again.
                    if (firstPattern == null) {
                        infoText.setText("再次输入手势密码");
                        firstPattern = pattern;
                        patternLockView.clearPattern();
                    } else {
                        if (TextUtils.equals(firstPattern, pattern)) {
                            infoText.setText("设置成功");
                            presenter.savePattern(firstPattern);
                        } else {
                            infoText.setText("设置手势密码");
                            showPatternError("与上一次输入不一致");
                            firstPattern = null; // 重新输入
                        }
                    }
                    break;
                case CLOSE:
                    verifyPassed();
                    break;
                case SECURITY:
                    enter();
                    break;
            }
        } else {
            showPatternError("密码不正确");
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than OK are ignored, so the lock screen stays up.
        if (resultCode == Activity.RESULT_OK) {
            // 忘记密码，验证密码通过
            if (requestCode == REQUEST_VERIFY_FORGET) {
                verifyPassed();
            } else if (requestCode == REQUEST_LOGIN) {
                // A successful login passes the lock without a pattern.
                enter();
            }
        }
    }


    /**
     * 显示指纹登录框
     */
    private void showFingerprintDialog() {
        // The dialog's onAttach casts its host back to this activity, and a successful fingerprint
        // calls enter here.
        FingerprintDialog dialog = FingerprintDialog.newInstance();
        dialog.show(getSupportFragmentManager(), "fingerprint");
    }

    private void showPatternError(String error) {
        errorText.setText(error);
    }


    @Override
    public void enter() {
        // Returns the starting intent with RESULT_OK; when this screen was opened with requestCode
        // 0, no caller gets the result.
        setResult(Activity.RESULT_OK, getIntent());
        finish();
    }

    @Override
    public void withoutNetwork(Object data) {
        // Clears the drawn pattern so the user can draw again once the network is back.
        patternLockView.clearPattern();
        NetworkToasts.showNetworkUnavailable(this);
    }

    @Override
    public void error(String error) {
        SnackbarUtils.showError(this, error);
    }

    public static void start(Activity activity, int requestCode, int type) {
        Intent intent = new Intent(activity, LockActivity.class);
        intent.putExtra(LockActivity.TYPE, type);
        // A nonzero request code lets the caller's onActivityResult see the RESULT_OK from enter;
        // the lifecycle callback passes 0 with SECURITY.
        if (requestCode != 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }
}
