package com.sellarel.fdroid.mvp;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.trello.rxlifecycle3.android.ActivityEvent;
import com.trello.rxlifecycle3.android.FragmentEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * MVP Presenter 基类: 持有视图, 加载页面数据, 并提供请求用的 Rx 组合方法
 */
public class FDPresenter<V extends FDView<D>, D> {

    /**
     * 无网络时的回调
     */
    public interface NoNetworkListener {
        void withoutNetwork(Object param);
    }

    /**
     * The attached view; null before attachView and after detachView.
     */
    protected V view;

    public void attachView(V view) {
        this.view = view;
    }

    /**
     * Runs onDestroy while the view is still set, then drops the view.
     */
    public void detachView() {
        onDestroy();
        view = null;
    }

    public boolean isViewAttached() {
        return view != null;
    }

    /**
     * Teardown hook, called when the view goes away.
     */
    protected void onDestroy() {
    }

    /**
     * Loads the page data; {@link #load(boolean)} hands the result to the view's init. The
     * default has no data.
     */
    @Nullable
    protected D loadData(boolean refresh) throws Exception {
        return null;
    }

    /**
     * Runs {@link #loadData(boolean)} at once, so that what it sets up (onLoadStart) is there for the
     * screen's own first refresh that starts next, and gives its data or error to view.init on
     * the main thread, if the view is still attached then.
     */
    public void load(boolean refresh) {
        Observable.fromCallable(() -> new Object[]{loadData(refresh)})
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (isViewAttached()) {
                        @SuppressWarnings("unchecked") D data = (D) result[0];
                        view.init(data, null);
                        if (view instanceof FDFragment) ((FDFragment<?, ?, ?>) view).onLoaded();
                    }
                }, error -> {
                    if (isViewAttached()) {
                        view.init(null, error);
                        if (view instanceof FDFragment) ((FDFragment<?, ?, ?>) view).onLoaded();
                    }
                });
    }

    public void showLoading() {
        showLoading(null, true, null);
    }

    /**
     * Shows the view's loading dialog; cancelable lets the back key close it, calling onCancel.
     */
    public void showLoading(@Nullable String tips, boolean cancelable,
                            @Nullable DialogInterface.OnCancelListener onCancel) {
        if (view instanceof FDActivity) {
            ((FDActivity<?, ?, ?>) view).showLoadingDialog(tips, cancelable, onCancel);
        } else if (view instanceof FDDialogFragment) {
            ((FDDialogFragment<?, ?, ?>) view).showLoadingDialog(tips, cancelable, onCancel);
        } else if (view instanceof FDFragment) {
            ((FDFragment<?, ?, ?>) view).showLoadingDialog(tips, cancelable, onCancel);
        }
    }

    public void hideLoading() {
        if (view instanceof FDActivity) {
            ((FDActivity<?, ?, ?>) view).hideLoadingDialog();
        } else if (view instanceof FDDialogFragment) {
            ((FDDialogFragment<?, ?, ?>) view).hideLoadingDialog();
        } else if (view instanceof FDFragment) {
            ((FDFragment<?, ?, ?>) view).hideLoadingDialog();
        }
    }

    /**
     * The view's context; the application once no view with a context is attached.
     */
    public Context getContext() {
        Context context = null;
        if (view instanceof Context) {
            context = (Context) view;
        } else if (view instanceof Fragment) {
            context = ((Fragment) view).getContext();
        } else if (view instanceof View) {
            context = ((View) view).getContext();
        }
        return context != null ? context : AppDelegate.getApplication();
    }

    /**
     * The activity showing the view, or null when there is none.
     */
    @Nullable
    public FragmentActivity getActivity() {
        if (view instanceof FragmentActivity) {
            return (FragmentActivity) view;
        } else if (view instanceof Fragment) {
            return ((Fragment) view).getActivity();
        }
        Context context = view instanceof View ? ((View) view).getContext() : null;
        return context instanceof FragmentActivity ? (FragmentActivity) context : null;
    }

    /**
     * Subscribes on an IO thread and delivers on the main thread.
     */
    protected <T> Observable<T> applySchedulers(Observable<T> observable) {
        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * {@link #applySchedulers}, ending when the view's lifecycle ends.
     */
    protected <T> Observable<T> bindLifecycle(Observable<T> observable) {
        Observable<T> scheduled = applySchedulers(observable);
        if (view instanceof FDActivity) {
            return scheduled.compose(((FDActivity<?, ?, ?>) view).bindToLifecycle());
        } else if (view instanceof com.trello.rxlifecycle3.LifecycleProvider) {
            return scheduled.compose(((com.trello.rxlifecycle3.LifecycleProvider<?>) view).bindToLifecycle());
        }
        return scheduled;
    }

    /**
     * {@link #applySchedulers}, ending at the given event of an activity view; for a fragment view
     * it ends with the fragment's lifecycle.
     */
    protected <T> Observable<T> bindUntilEvent(Observable<T> observable, ActivityEvent event) {
        if (view instanceof FDActivity) {
            return applySchedulers(observable).compose(((FDActivity<?, ?, ?>) view).bindUntilEvent(event));
        }
        return bindLifecycle(observable);
    }

    /**
     * {@link #applySchedulers}, ending at the given event of a fragment view; for an activity view
     * it ends with the activity's lifecycle.
     */
    protected <T> Observable<T> bindUntilEvent(Observable<T> observable, FragmentEvent event) {
        if (view instanceof LifecycleView) {
            return applySchedulers(observable).compose(((LifecycleView) view).bindUntilEvent(event));
        }
        return bindLifecycle(observable);
    }

    /**
     * Without a network nothing is requested: the view is told when it handles
     * {@link NoNetworkListener#withoutNetwork}, the listener otherwise, and the result completes empty.
     * With a network this is {@link #applySchedulers}.
     */
    protected <T> Observable<T> bindPresenter(Observable<T> observable, NoNetworkListener listener) {
        if (!isNetworkAvailable()) {
            return Observable.<T>empty().doOnComplete(() -> {
                if (view instanceof NoNetworkListener) {
                    ((NoNetworkListener) view).withoutNetwork(listener);
                } else if (listener != null) {
                    listener.withoutNetwork(view);
                }
            }).subscribeOn(AndroidSchedulers.mainThread());
        }
        return applySchedulers(observable);
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
