/*
 * Pattern lock screen used in three modes passed as the TYPE extra: OPEN sets a new pattern by
 * asking for it twice, CLOSE passes the drawn pattern to the presenter, and SECURITY gates the app
 * after it comes back from the background. The nested LockLifecycleCallbacks, registered by
 * listener(), watches activity starts and stops. It opens this screen in SECURITY mode on a
 * checked start while the user is locked, and re-arms when a non-ignored activity stops with the
 * app out of the foreground. ignoreNext() sets skipLockCheck to suppress the next check. Success
 * ends in enter(), which returns RESULT_OK.
 */
package com.weldalin.mzcz.mvp.view.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.fdroid.mvp.FDActivity;
import com.sellarel.fdroid.mvp.FDPresenter;
import common.helper.app.util.ActivityStack;
import com.sellarel.widget.PatternLockView;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.lib.AccountManager;
import com.weldalin.mzcz.lib.FileStorage;
import com.weldalin.mzcz.mvp.presenter.common.LockContract;
import com.weldalin.mzcz.mvp.presenter.common.LockPresenterImpl;
import com.weldalin.mzcz.mvp.view.auth.LoginActivity;
import com.weldalin.mzcz.mvp.view.auth.LoginVerifyActivity;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.mvp.model.api.NetworkUtils;
import com.weldalin.mzcz.utils.ToastUtils;
import com.weldalin.mzcz.utils.ViewUtils;
import com.weldalin.mzcz.widget.TitleBar;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 *  密码锁
 *
 *
 */
public class LockActivity extends BaseActivity implements View.OnClickListener
        , FDPresenter.NoNetworkListener, PatternLockView.OnPatternListener, LockContract.LockView {
    /**
     * 跳转参数
     */
    public static final String TYPE = "TYPE";
    /**
     * Mode values for the TYPE extra; 0 means none was passed, and the activity then finishes in
     * onCreate.
     */
    public static final int OPEN = 1;
    public static final int CLOSE = 2;
    public static final int SECURITY = 3;

    /**
     * Request codes for LoginVerifyActivity and LoginActivity, checked in onActivityResult.
     */
    private static final int verifyRequestCode = 10;
    private static final int loginRequestCode = 20;

    public static void start(Activity activity, int requestCode, int mode) {
        Intent intent = new Intent(activity, LockActivity.class);
        intent.putExtra(TYPE, mode);
        // A request code of 0 starts the screen without waiting for a result, as the lifecycle
        // callbacks do.
        if (requestCode != 0)
            activity.startActivityForResult(intent, requestCode);
        else
            activity.startActivity(intent);
    }

    private int mode;
    private ImageView titleAction;
    private TextView infoText;
    private TextView errorText;

    private PatternLockView patternLockView;
    /**
     * Holds the first entry in OPEN mode; it is null until the user draws once and goes back to
     * null on a mismatch.
     */
    private String firstPattern;

    @Override
    protected FDPresenter initPresenter() {
        return newPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mode = getIntent().getIntExtra(TYPE, 0);
        // With no valid mode the activity finishes without setting a layout.
        if (mode == 0) {
            finish();
        }else {
            setContentView(R.layout.activity_lock);
        }
    }

    protected LockContract.LockPresenter newPresenter() {
        return new LockPresenterImpl();
    }

    @Override protected void initViews() {
        titleAction = ((TitleBar)findViewById(R.id.titleBar)).getActionView(this);
        infoText = (TextView) findViewById(R.id.info);
        errorText = (TextView) findViewById(R.id.error);
        patternLockView = (PatternLockView) findViewById(R.id.patternLockView);
        patternLockView.setOnPatternLockListener(this);

        setupMode();
    }

    private void setupMode() {
        // The user's stored lock is passed to the view as its answers in every mode.
        patternLockView.setAnswers(AccountManager.getInstance().getUser().lock);
        switch (mode) {
            case OPEN:
                infoText.setText("设置手势密码");
                patternLockView.setMode(2);
                ViewUtils.hideViews(findViewById(R.id.avatar)
                        , findViewById(R.id.center)
                        , findViewById(R.id.forget)
                        , findViewById(R.id.login));
                break;
            case CLOSE:
                infoText.setText("验证手势密码");
                ViewUtils.hideViews(findViewById(R.id.avatar)
                        , findViewById(R.id.center)
                        , findViewById(R.id.forget)
                        , findViewById(R.id.login));
                break;
            case SECURITY:
                infoText.setText("请输入手势密码");
                findViewById(R.id.forget).setOnClickListener(this);
                findViewById(R.id.login).setOnClickListener(this);
                // In SECURITY mode the title action is hidden, leaving a correct pattern, forget,
                // login, or back (which closes the app) as the ways out.
                titleAction.setEnabled(false);
                titleAction.setVisibility(View.GONE);
                GlideImageLoader2.loadAvatar(this, (ImageView) findViewById(R.id.avatar));
                break;
        }
    }

    private void showErrorTemporarily(String message) {
        errorText.setText(message);
        // Clears the message after 2000 ms; onPatternStart also clears it when a new pattern
        // begins.
        errorText.postDelayed(() -> errorText.setText(null), 2000);
    }

    @Override
    public void onBackPressed() {
        // In SECURITY mode back does not return to the locked screen underneath; it finishes every
        // activity in the stack.
        if (mode == SECURITY) {
            // 关闭所有 Activity
            finishAllActivities();
        }else {
            super.onBackPressed();
        }
    }

    @Override public void onClick(View view) {
        // The back view skips the storage check; forget and login need storage to be available
        // first.
        if (view.getId() == R.id.back) {
            onBackPressed();
            return;
        }
        // 需要判断存储是否可用
        if (!FileStorage.isAvailable()) {
            ToastUtils.showError(this, getString(R.string.storage_unavailable));
            return;
        }
        switch (view.getId()) {
            case R.id.forget:
                // 重新登录验证
			    LoginVerifyActivity.start(this, verifyRequestCode);
				break;
            case R.id.login:
                // 切换账号重新登录
                LoginActivity.start(this, loginRequestCode);
                break;
        }
    }

    private void finishAllActivities() {
        // Finishes each non-null activity in ActivityStack and removes its entry through the
        // iterator, so every entry is removed.
        Collection<FDActivity> activities = ActivityStack.getInstance().getActivities();
        Iterator<FDActivity> iterator = activities.iterator();
        while (iterator.hasNext()) {
            FDActivity a = iterator.next();
            if (a != null) a.finish();
            iterator.remove();
        }
    }

    @Override public void enter() {
        // Returns RESULT_OK with the launching intent to the caller that started this screen for a
        // result, then closes it.
        setResult(RESULT_OK, getIntent());
        finish();
    }

    @Override public void error(String message) {
        ToastUtils.showError(this, message);
    }

    /**
     * Call with the Application to install the lock checks. The names are matched as substrings of
     * each activity's local class name.
     */
    public static void listener(Application application) {
        // 指定不检测的 Activity
        List<String> ignoredActivities = Arrays.asList("SplashActivity", "LoginVerifyActivity");
        application.registerActivityLifecycleCallbacks(new LockLifecycleCallbacks(application, ignoredActivities));
    }

    static class LockLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        Application application;
        List<String> ignoredActivities;

        /**
         * True when the next activity start should be checked; it starts as true, so the first
         * start after registration is checked.
         */
        boolean shouldCheck = true;

        LockLifecycleCallbacks(Application application, List<String> ignoredActivities) {
            this.application = application;
            this.ignoredActivities = ignoredActivities;
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Activity 启动后调用 started
            if (!shouldCheck) return;
            // A pending ignoreNext() is consumed once and also turns checking off until the app
            // next goes to the background.
            if (skipLockCheck) {
                skipLockCheck = false;
                shouldCheck = false;
                return;
            }
            // An unlocked user turns checking off as well.
            if (!AccountManager.getInstance().getUser().locked()) {
                shouldCheck = false;
                return;
            }
            // 忽略的 Activity 不进检测并且不取消检测标记
            if (!isIgnored(activity.getLocalClassName())) {
                // Cleared before the lock screen starts, so LockActivity's own start does not open
                // a second one. Ignored activities return with shouldCheck still true, so the next
                // non-ignored start is checked.
                shouldCheck = false;
                start(activity, 0, SECURITY);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // 如果当前应用可见 那么不属于重启不执行验证
            if (isForeground()) return;
            // Re-arms only when a locked user stops a non-ignored activity while the app is not in
            // the foreground; for example, pressing home from such a screen sets shouldCheck, and
            // the next start opens the lock.
            if (AccountManager.getInstance().getUser().locked() &&
                    !isIgnored(activity.getLocalClassName())) {
                // 应用进入后台，下次启动时重新检测
                shouldCheck = true;
            }
        }

        private boolean isIgnored(String topClassName) {
            for (String name : ignoredActivities) {
                // This is a substring match, so a local class name such as
                // auth.LoginVerifyActivity contains LoginVerifyActivity and is ignored.
                if (topClassName.contains(name)) return true;
            }
            return false;
        }

        /**
         * 应用程序是否处于前台
         */
        private boolean isForeground() {
            // Returns false when the service or the process list is missing or empty; otherwise it
            // returns true only if a process named after the package has IMPORTANCE_FOREGROUND.
            ActivityManager am = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
            if (am == null) return false;
            List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
            if (list == null || list.isEmpty()) return false;
            final String packageName = application.getPackageName();
            for (ActivityManager.RunningAppProcessInfo appProcess : list) {
                if (appProcess.processName.equals(packageName)
                        && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
            return false;
        }

        @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
        @Override public void onActivityResumed(Activity activity) {}
        @Override public void onActivityPaused(Activity activity) {}
        @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
        @Override public void onActivityDestroyed(Activity activity) {}
    }

    /**
     * 当前页面忽略锁屏检测
     */
    private static boolean skipLockCheck;

    /**
     * 忽略下一次锁屏检测
     */
    public static void ignoreNext() {
        // The flag is read and cleared by the next onActivityStarted that runs while checking is
        // on.
        skipLockCheck = true;
    }

    @Override public void onPatternStart() {
        errorText.setText(null);
    }
    @Override public void onPatternCancel() {}
    @Override public void onPatternResult(boolean success, String result) {
        // A failed pattern in any mode only shows an error for 2 seconds.
        if (!success) {
            showErrorTemporarily("密码不正确");
            return;
        }
        switch (mode) {
            case OPEN:
                // In OPEN mode the first drawing is kept and the view is reset for confirmation.
                // The second drawing must match exactly; otherwise the first is discarded and the
                // user starts over.
                if (firstPattern == null) {
                    infoText.setText("再次输入手势密码");
                    firstPattern = result;
                    patternLockView.reset();
                }else {
                    if (TextUtils.equals(firstPattern, result)) {
                        infoText.setText("设置成功");
                        ((LockContract.LockPresenter) presenter).savePattern(firstPattern);
                    }else {
                        infoText.setText("设置手势密码");
                        showErrorTemporarily("与上一次输入不一致");
                        firstPattern = null;
                    }
                }
                break;
            // CLOSE passes the drawn pattern to the presenter instead of deciding here.
            case CLOSE:
                ((LockContract.LockPresenter) presenter).verifyPattern(result);
                break;
            case SECURITY:
                // SECURITY goes straight to enter on the view's success flag.
                enter();
                break;
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed login leaves the lock screen up.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == verifyRequestCode) {
            // 验证成功后解锁
            AccountManager.getInstance().unlock();
            enter();
        }else if (requestCode == loginRequestCode) {
            enter();
        }
    }

    @Override public void withoutNetwork(Object tag) {
        // The pattern is reset so the user can draw again after the network error is shown.
        patternLockView.reset();
        NetworkUtils.showNetworkError(this);
    }

    @Override protected String getPageTitle() {
        return "密码锁";
    }
}
