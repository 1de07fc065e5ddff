/*
 * Base for the app's MVP activities. It adds helpers that finish on missing input or login,
 * AutoSize density, window tweaks, a loading dialog, permission requests and a banner popup
 * throttled per tag. requestPermission leads to either the grantedPermission hook or the
 * TipsDialog from needPermission. registerPageProperties and registerPageUrl feed
 * ANSAutoPageTracker, with the title taken from getPageTitle.
 */
package com.weldalin.mzcz.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.analysys.ANSAutoPageTracker;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.storage.CacheStore;
import com.weldalin.mzcz.data.bean.dto.BannerDto;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.sync.SyncManager;
import com.weldalin.mzcz.util.collection.SnackbarUtils;
import com.weldalin.mzcz.utils.StringUtils3;
import com.weldalin.mzcz.widget.dialog.BannerDialog;
import com.weldalin.mzcz.widget.dialog.TipsDialog;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.trello.rxlifecycle3.android.ActivityEvent;

import java.util.HashMap;
import java.util.Map;

import me.jessyan.autosize.AutoSizeCompat;
import me.jessyan.autosize.internal.CancelAdapt;

import org.joda.time.DateTime;
import org.joda.time.base.BaseDateTime;
import common.helper.async.task.BackgroundTask;

/**
 * Description: // Activity基类
 */
public abstract class BaseActivity<V extends BaseView<D>, P extends NetworkBasePresenter<V, D>, D> extends StatsActivity<V, P, D> implements ANSAutoPageTracker {

    /**
     * Immersive mode follows the night setting from the SyncManager setup.
     */
    @Override
    protected boolean isImmersiveEnabled() {
        return SyncManager.getInstance().getSetup().isNight();
    }

    /**
     * 若值为空finish
     *
     * @return true-finish
     */
    public boolean finishWhenEmpty(String value) {
        // Each finishWhen helper returns true after calling finish(), so callers can return
        // straight away, e.g. if (finishWhenNull(x)) return;.
        if (StringUtils3.isEmpty(value)) {
            finish();
            return true;
        }
        return false;
    }

    /**
     * 若值为空finish
     *
     * @return true-finish
     */
    public boolean finishWhenNull(Object value) {
        if (value == null) {
            finish();
            return true;
        }
        return false;
    }

    /**
     * 若未登录finish
     *
     * @return true-finish
     */
    public boolean finishWhenUnLogin() {
        if (SessionManager.isLoggedIn()) {
            return false;
        } else {
            finish();
            return true;
        }
    }

    /**
     * Density is converted globally on every getResources call, unless the activity implements
     * CancelAdapt, which opts it out of AutoSize scaling.
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        if (!(this instanceof CancelAdapt)) {
            AutoSizeCompat.autoConvertDensityOfGlobal(resources);
        }
        return resources;
    }

    /**
     * Only sets RESULT_OK; the activity stays open until finish is called separately.
     */
    protected void finishWithOk() {
        setResult(Activity.RESULT_OK);
    }

    /**
     * True until the activity has been destroyed; showPopup checks it before loading the banner.
     */
    public boolean isActive() {
        return !isDestroyed();
    }

    /**
     * 保持亮屏
     *
     * @param keep 是否保持亮屏
     */
    public void keepScreenOn(boolean keep) {
        if (keep) {
            // 常亮
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * 用权限时默认的提示方法
     */
    public void needPermission(String permissionName, String permissionDesc, String requestCode, boolean cancelable) {
        // requestCode also serves as the fragment tag of the TipsDialog.
        TipsDialog.newInstanceDefault(permissionName, permissionDesc)
                .cancelable(cancelable)
                .show(getSupportFragmentManager(), requestCode);
    }

    /**
     * A transparent, untitled dialog that cannot be closed by touching outside it, but can be
     * closed with Back.
     */
    @Override
    protected Dialog createLoadingDialog(String message) {
        Dialog dialog = new Dialog(this, R.style.DialogTransparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_progressbar_mz);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        if (window != null) {
            ImageView progress = window.findViewById(R.id.progress);
            // The progress ImageView's drawable must implement Animatable, otherwise this cast
            // throws ClassCastException; start begins its animation.
            Animatable drawable = (Animatable) progress.getDrawable();
            drawable.start();
        }
        return dialog;
    }

    /**
     * Returns {"$title": title} for page tracking, or null when getPageTitle gives null.
     */
    @Override
    public Map<String, Object> registerPageProperties() {
        String pageTitle = getPageTitle();
        if (pageTitle != null) {
            Map<String, Object> properties = new HashMap<>();
            properties.put("$title", pageTitle);
            return properties;
        }
        return null;
    }

    /**
     * 请求单个权限
     */
    public void requestPermission(final String permissionName, final String permissionDesc, final String requestCode, final boolean cancelable, final String... permissions) {
        // RxPermissions emits one Boolean that is true only when all requested permissions are
        // granted. The subscription is dropped at DESTROY, so no callback reaches a destroyed
        // activity.
        new RxPermissions(this)
                .request(permissions)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BackgroundTask.TaskCallback<Boolean>() {
                    @Override
                    public void success(Boolean data) {
                        // Granted goes to the grantedPermission hook with the same requestCode;
                        // refused shows the explanation dialog.
                        if (data) {
                            grantedPermission(requestCode);
                        } else {
                            needPermission(permissionName, permissionDesc, requestCode, cancelable);
                        }
                    }
                });
    }

    /**
     * 请求权限回调
     */
    public void grantedPermission(String requestCode) {

    }

    public void setBackgroundColor(@ColorInt int color) {
        // 0 is treated as no colour and removes the decor background drawable instead of painting
        // it.
        if (color == 0) {
            getWindow().getDecorView().setBackground(null);
        } else {
            getWindow().getDecorView().setBackgroundColor(color);
        }
    }

    /**
     * 设置xml背景
     */
    public void setContentView(@LayoutRes int layoutResID, @ColorInt int bgColor) {
        setBackgroundColor(bgColor);
        super.setContentView(layoutResID);
    }

    /**
     * 如果message不为空，显示Snackbar
     *
     * @return true-显示
     */
    public boolean showError(String message) {
        // A null message shows nothing and returns false, so callers can use it as an error check.
        if (message != null) {
            SnackbarUtils.showError(this, message);
            return true;
        }
        return false;
    }

    /**
     * A banner is shown only when dto is non-null, no fragment with this tag exists, the time
     * stored under the tag is in the past and the activity is alive. The image is preloaded first,
     * so the dialog appears only once the picture is ready, and never if loading fails.
     */
    public void showPopup(BannerDto dto, String tag) {
        if (dto != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            if (fragmentManager.findFragmentByTag(tag) == null) {
                // CacheStore keeps, per tag, the earliest time the banner may appear again. The
                // default 0 is the epoch, so a never-dismissed banner passes the isBeforeNow
                // check.
                DateTime showTime = new DateTime(CacheStore.getInstance().getLong(tag, 0L));
                if (showTime.isBeforeNow() && isActive()) {
                    Glide.with(this)
                            .load(dto.imgUrl)
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    // Returning true consumes the failure, and no dialog is shown.
                                    return true;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    try {
                                        FragmentManager fragmentManager = getSupportFragmentManager();
                                        // Checked again because the tag may have been taken while
                                        // the image was loading.
                                        if (fragmentManager.findFragmentByTag(tag) == null) {
                                            BannerDialog.newInstance(dto).setDismissListener(dialog -> {
                                                // On dismissal, the next allowed time becomes
                                                // midnight of the following day. For example, a
                                                // dismissal at 15:30 hides the banner until 00:00
                                                // the next day; milliseconds are kept from now.
                                                BaseDateTime nextDay = DateTime.now().plusDays(1).withHourOfDay(0).withMinuteOfHour(0).withSecondOfMinute(0);
                                                CacheStore.getInstance().putLong2(tag, nextDay.getMillis());
                                            }).show(getSupportFragmentManager(), tag);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    return true;
                                }
                            }).preload();
                }
            }
        }
    }

    public void showSuccess(String message) {
        SnackbarUtils.showSuccess(this, message);
    }

    public void showWarning(String message) {
        SnackbarUtils.showDefault(this, message);
    }

    /**
     * Subclasses return a title to enable the "$title" page property.
     */
    protected String getPageTitle() {
        return null;
    }

    /**
     * Returning true makes StatsActivity report pause and resume to Umeng for every subclass that
     * does not override this.
     */
    @Override
    protected boolean afterSetContentView() {
        // 目前全部开启
        return true;
    }

    @Override
    public String registerPageUrl() {
        return null;
    }
}
