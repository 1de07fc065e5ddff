package com.sellarel.fdroid.mvp;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;

import java.lang.ref.WeakReference;

/**
 * MVP Activity 基类: 创建并绑定 Presenter, 页面创建后加载数据, 提供加载对话框
 *
 * @param <V> 视图
 * @param <P> Presenter
 * @param <D> 页面数据
 */
public abstract class FDActivity<V extends FDView<D>, P extends FDPresenter<V, D>, D> extends RxAppCompatActivity {

    private static WeakReference<FDActivity<?, ?, ?>> latest = new WeakReference<>(null);

    /**
     * Made by initPresenter() in onCreate; null when the page has no presenter.
     */
    protected P presenter;
    private Dialog loadingDialog;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean night;

    /**
     * The activity that was resumed last and is not destroyed yet, or null.
     */
    @Nullable
    public static FDActivity getLatestActivity() {
        return latest.get();
    }

    protected abstract P initPresenter();

    /**
     * Builds the loading dialog shown by showLoadingDialog; tips is its message.
     */
    protected abstract Dialog createLoadingDialog(String tips);

    private boolean loadStarted;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = initPresenter();
        // A screen that is no view of its presenter (FDView) keeps the presenter without a view.
        if (presenter != null && this instanceof FDView) {
            presenter.attachView((V) this);
        }
    }

    /**
     * The layout is set by now, so the presenter's first load starts here: before the screen's
     * own first refresh, which relies on the presenter's load having begun (onLoadStart).
     */
    @Override
    public void onContentChanged() {
        super.onContentChanged();
        startFirstLoad();
    }

    /** For a screen that sets no layout in onCreate. */
    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        startFirstLoad();
    }

    private void startFirstLoad() {
        if (presenter != null && !loadStarted) {
            loadStarted = true;
            presenter.load(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        latest = new WeakReference<>(this);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        hideLoadingDialog();
        if (presenter != null) {
            presenter.detachView();
        }
        if (latest.get() == this) {
            latest.clear();
        }
        super.onDestroy();
    }

    /**
     * Data of the presenter's load; pages that show it override this.
     */
    public void init(@Nullable D data, @Nullable Throwable error) {
    }

    /**
     * Reloads the presenter's data as a refresh.
     */
    protected void onPageRestart() {
        if (presenter != null) {
            presenter.load(true);
        }
    }

    /**
     * Runs task on the main thread after delayMillis, unless the activity is destroyed first.
     */
    public void task(Runnable task, long delayMillis) {
        handler.postDelayed(task, delayMillis);
    }

    /**
     * Marks the page as one that follows the night-mode setting; call it before onCreate.
     */
    public void setNight(boolean night) {
        this.night = night;
    }

    public void showLoadingDialog() {
        showLoadingDialog(null, true, null);
    }

    /**
     * Shows the loading dialog; cancelable lets the back key close it, calling onCancel.
     */
    public void showLoadingDialog(@Nullable String tips, boolean cancelable,
                                  @Nullable DialogInterface.OnCancelListener onCancel) {
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = createLoadingDialog(tips);
        }
        loadingDialog.setCancelable(cancelable);
        loadingDialog.setOnCancelListener(onCancel);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
