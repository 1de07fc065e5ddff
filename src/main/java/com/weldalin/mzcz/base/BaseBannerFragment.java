/*
 * Base fragment that requests runtime permissions, sends a page-view event on creation, shows
 * snackbars and a loading dialog, and shows a banner dialog at most once per cached close period.
 * Permission results go to onPermissionGranted, or to a tips dialog when denied. showBanner reads
 * a close time from CacheStore under storeKey and preloads the image with Glide. Only after the
 * image is ready does it show a BannerDialog tagged storeKey, and dismissing that dialog writes
 * the next midnight back under the same key.
 */
package com.weldalin.mzcz.base;

import android.app.Dialog;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import common.helper.async.task.BackgroundTask;

import com.analysys.AnalysysAgent;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.core.base.CorePresenter;
import com.weldalin.mzcz.core.base.CoreView;
import com.weldalin.mzcz.data.bean.dto.BannerDto;
import com.weldalin.mzcz.storage.CacheStore;
import com.weldalin.mzcz.util.collection.SnackbarUtils;
import com.weldalin.mzcz.widget.dialog.BannerDialog;
import com.weldalin.mzcz.widget.dialog.TipsDialog;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.trello.rxlifecycle3.android.FragmentEvent;

import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;

/**
 * Fragment封装: 权限申请、页面统计与 Banner 弹窗
 */
public abstract class BaseBannerFragment<V extends CoreView<D>, P extends CorePresenter<V, D>, D> extends BaseTitledFragment<V, P, D> {

    /**
     * The result is true only when every listed permission is granted. The subscription ends at
     * the fragment's DESTROY event, and tag is passed through so onPermissionGranted can tell
     * requests apart.
     */
    public void requestPermissions(final String title, final String desc, final String tag, final boolean cancelable, String... permissions) {
        new RxPermissions(this)
                .request(permissions)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new BackgroundTask.TaskCallback<Boolean>() {
                    @Override
                    public void success(Boolean granted) {
                        if (granted) {
                            onPermissionGranted(tag);
                        } else {
                            showPermissionDialog(title, desc, tag, cancelable);
                        }
                    }
                });
    }

    /**
     * Empty hook; override it and branch on the tag given to requestPermissions.
     */
    public void onPermissionGranted(String tag) {
    }

    public void showPermissionDialog(String title, String desc, final String tag, boolean cancelable) {
        TipsDialog.newInstanceDefault(title, desc)
                .cancelable(cancelable)
                .show(getChildFragmentManager(), "requestPermission");
    }

    /**
     * Acts on the host activity's whole window until cleared, not only on this fragment's view.
     */
    public void setKeepScreenOn(boolean keepScreenOn) {
        if (keepScreenOn) {
            requireActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            requireActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getTitle returns null here, so no page view is sent unless a subclass overrides it.
        String title = getTitle();
        if (title != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("$title", title);
            AnalysysAgent.pageView(requireContext(), getTitle(), map);
        }
    }

    /**
     * Returns true only when a non-null error was shown.
     */
    public boolean showError(String error) {
        if (error != null) {
            SnackbarUtils.showError(getActivity(), error);
            return true;
        }
        return false;
    }

    @Override
    protected Dialog createLoadingDialog(String message) {
        // The back button cancels this dialog; outside touches do not.
        Dialog progressDialog = new Dialog(getActivity(), R.style.DialogTransparent);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.dialog_progressbar_mz);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(true);

        Window window = progressDialog.getWindow();
        if (window != null) { // 启动动画
            // The progress drawable must be Animatable, or this cast throws ClassCastException.
            ImageView iv_progress = window.findViewById(R.id.progress);
            ((Animatable) iv_progress.getDrawable()).start();
        }

        return progressDialog;
    }

    @Override
    protected String getTitle() {
        return null;
    }

    public void showToast(String toast) {
        SnackbarUtils.showSuccess(getActivity(), toast);
    }

    /**
     * 显示 Banner 弹窗
     * @param banner   Banner 对象
     * @param storeKey 判断是否关闭(显示过)的缓存key
     */
    public void showBanner(BannerDto banner, String storeKey) {
        if (banner == null) return;
        // 检查 ChildFragmentManager 中是否有 storeKey 的 Banner
        if (getChildFragmentManager().findFragmentByTag(storeKey) != null) return;

        // 检查关闭时间
        long closeTime = CacheStore.getInstance().getLong(storeKey, 0L);
        // Example: with the default 0L the close time is the epoch, which is before now, so the
        // banner may show. After a dismissal at 15:30 the key holds tomorrow at 00:00:00, and each
        // call fails this check until that moment passes.
        if (new DateTime(closeTime).isBeforeNow()) {
            if (!isDetached()) {
                // preload fills Glide's cache without a view, so the dialog appears only from
                // onResourceReady and a failed download shows nothing.
                Glide.with(this)
                        .load(banner.imgUrl)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                // Returning true marks the failure as handled, and the close time
                                // is left unchanged.
                                return true;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                try {
                                    // Re-checked because the load is asynchronous: an earlier call
                                    // with the same key may have shown its dialog in the meantime.
                                    if (getChildFragmentManager().findFragmentByTag(storeKey) == null) {
                                        BannerDialog.newInstance(banner)
                                                .setDismissListener(di -> {
                                                    // 关闭时重置为明天开始
                                                    DateTime nextClose = DateTime.now()
                                                            .plusDays(1)
                                                            .withHourOfDay(0)
                                                            .withMinuteOfHour(0)
                                                            .withSecondOfMinute(0);
                                                    // Only dismissal writes the key, so the next
                                                    // midnight is counted from when the dialog closes.
                                                    CacheStore.getInstance().putLong2(storeKey, nextClose.getMillis());
                                                })
                                                .showNow(getChildFragmentManager(), storeKey);
                                    }
                                } catch (Exception e) {
                                    // A failure while showing leaves the cache untouched, so the
                                    // banner is tried again on a later call.
                                    e.printStackTrace();
                                    // 显示异常时不刷新缓存
                                }

                                // Returning true keeps Glide from passing the resource on to the
                                // preload target.
                                return true;
                            }
                        })
                        .preload();
            }
        }
    }
}
