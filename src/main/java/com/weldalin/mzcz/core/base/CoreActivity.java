/*
 * Base activity for the MVP screens: it routes AppCompat through the skin library's delegate, sets
 * up the status bar with ImmersionBar during onCreate, and tracks whether the activity sits
 * between onStart and onStop. Every setContentView overload calls the subclass's initViews right
 * after the layout is attached, so subclasses build their views there. onCreate makes AppDelegate
 * ensure its SDKs are ready before super.onCreate, except in splash activities, then applies the
 * status bar and stores self-references. The other public methods change fullscreen flags, bar
 * colours and status-bar font mode at any later time.
 */
package com.weldalin.mzcz.core.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorInt;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;

import skin.support.app.SkinAppCompatDelegateImpl;
import skin.support.utils.SkinPreference;

import com.sellarel.fdroid.mvp.FDActivity;
import com.gyf.immersionbar.ImmersionBar;
import com.weldalin.mzcz.util.R;

/**
 * Activity基类
 */
public abstract class CoreActivity<V extends CoreView<D>, P extends CorePresenter<V, D>, D>
        extends FDActivity<V, P, D> {

    /**
     * mActivity and mContext both point at this instance; they are assigned in onCreate after
     * super.onCreate and are null before that.
     */
    public CoreActivity mActivity;
    public Context mContext;

    /**
     * True between onStart and onStop; read through isVisible().
     */
    private boolean started;
    /**
     * Read once by initStatusBar during onCreate, so a subclass must set it earlier (for example
     * in a field initializer) for it to apply; null falls back to dark status-bar text.
     */
    public Boolean statusBarDarkMode = true;
    /**
     * When null, initStatusBar chooses white or R.color.blue depending on dark-font support.
     */
    public Integer statusBarColor;

    /**
     * Runs after each setContentView call, so calling setContentView twice runs initViews twice.
     */
    private void afterSetContentView() {
        initViews();
    }

    /**
     * 判断是否是夜间模式
     */
    public static boolean isNightMode() {
        // True only when the current skin name equals "night". A null name gives false.
        return "night".equals(SkinPreference.getInstance().getSkinName());
    }

    public void fullscreen(boolean enable) {
        if (enable) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Read-modify-write of the window attributes: only FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS
     * are OR'd in or masked out, so every other window flag is kept.
     */
    public void fullscreenWindow(boolean enable) {
        if (enable) {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            attrs.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
            getWindow().setAttributes(attrs);
        } else {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            getWindow().setAttributes(attrs);
        }
    }

    @NonNull
    @Override
    public AppCompatDelegate getDelegate() {
        // Returning the skin library's delegate lets views that AppCompat inflates be created as
        // skinnable ones.
        return SkinAppCompatDelegateImpl.get(this, this);
    }

    public void initStatusBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);

        // 状态栏颜色
        if (statusBarColor != null) {
            immersionBar.statusBarColorInt(statusBarColor);
        } else {
            // This local shadows the field. White is chosen when the system can draw dark text on
            // the status bar, otherwise blue so that light text stays readable.
            int statusBarColor;
            if (ImmersionBar.isSupportStatusBarDarkFont()) {
                statusBarColor = Color.WHITE;
            } else {
                statusBarColor = ContextCompat.getColor(this, R.color.blue);
            }
            immersionBar.statusBarColorInt(statusBarColor);
        }

        // 状态栏模式 默认状态栏深色字体
        if (statusBarDarkMode != null) {
            immersionBar.statusBarDarkFont(statusBarDarkMode, 0.2F);
        } else {
            immersionBar.statusBarDarkFont(true, 0.2F);
        }
        // None of the colour or font settings above takes effect until init() applies them.
        immersionBar.init();
    }

    /**
     * Hook that runs after each setContentView overload, once the layout is attached.
     */
    protected abstract void initViews();

    protected abstract boolean isImmersiveEnabled();

    /**
     * True while the activity is started, which includes the time it is paused but still partly
     * visible.
     */
    public boolean isVisible() {
        return started;
    }

    @Override
    protected Dialog createLoadingDialog(String tips) {
        // Transparent, untitled dialog built from dialog_progressbar; the back key can cancel it,
        // but touches outside it cannot.
        Dialog dialog = new Dialog(this, R.style.DialogTransparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_progressbar);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The check is a substring match on the local class name. Any activity whose name contains
        // "SplashActivity" skips com.sellarel.fdroid.mvp.AppDelegate.ensureSdksReady().
        if (!(getLocalClassName().contains("SplashActivity"))) {
            com.sellarel.fdroid.mvp.AppDelegate.ensureSdksReady();
        }
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate and reads statusBarColor and statusBarDarkMode at this point,
        // so later changes to those fields have no effect unless initStatusBar is called again.
        initStatusBar();

        mContext = this;
        mActivity = this;
        // On API 26 and above, the decor view and all of its descendants are excluded from
        // autofill.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getWindow().getDecorView().setImportantForAutofill(
                    View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        started = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        started = false;
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        afterSetContentView();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        afterSetContentView();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        afterSetContentView();
    }

    public void setNavigationBarColor(@ColorInt int color) {
        // Window.setNavigationBarColor exists from API 21; on older versions the call is skipped
        // without any notice.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(color);
        }
    }

    /**
     * 设置状态栏颜色
     */
    public void setStatusBarColor(@ColorInt int color) {
        int statusBarColor;
        // Without dark-font support the requested colour is ignored and blue is used instead,
        // matching initStatusBar; for example, setStatusBarColor(Color.WHITE) on such a device
        // still gives blue. The statusBarColor field is not updated.
        if (!ImmersionBar.isSupportStatusBarDarkFont()) {
            statusBarColor = ContextCompat.getColor(this, R.color.blue);
        } else {
            statusBarColor = color;
        }

        ImmersionBar.with(this).statusBarColorInt(statusBarColor).init();
    }

    /**
     * 沉浸状态栏
     */
    public void toggleStatusBarFullscreen(boolean fullscreen) {
        // Only on API 23 and above; it reads the current system UI flags and toggles only
        // SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN, so content can draw under a still-visible status bar
        // while all other flags stay as they were.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            int option = decorView.getSystemUiVisibility();
            if (fullscreen) {
                option |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            } else {
                option &= (~View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
            decorView.setSystemUiVisibility(option);
        }
    }

    /**
     * 手动切换状态栏字体颜色
     */
    public void toggleStatusMode(boolean night) {
        // Passing true asks for dark status-bar text; the second argument is 0.6f here, not the
        // 0.2F used in initStatusBar.
        ImmersionBar.with(this).statusBarDarkFont(night, 0.6f).init();
    }
}
