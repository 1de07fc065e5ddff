package com.sellarel.fdroid.mvp;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.trello.rxlifecycle3.components.support.RxFragment;

/**
 * MVP Fragment 基类: 创建并绑定 Presenter, 视图创建后加载数据, 提供加载对话框
 *
 * @param <V> 视图
 * @param <P> Presenter
 * @param <D> 页面数据
 */
public abstract class FDFragment<V extends FDView<D>, P extends FDPresenter<V, D>, D> extends RxFragment
        implements LifecycleView {

    /**
     * Made by initPresenter() in onCreate; null when the page has no presenter.
     */
    protected P presenter;
    private Dialog loadingDialog;
    private boolean loaded;

    protected abstract P initPresenter();

    /**
     * Builds the loading dialog shown by showLoadingDialog; tips is its message.
     */
    protected abstract Dialog createLoadingDialog(String tips);

    /**
     * Receives the presenter's data, or the error that stopped its load.
     */
    public abstract void init(@Nullable D data, @Nullable Throwable error);

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = initPresenter();
        // A page that is no view of its presenter (FDView) keeps the presenter without a view.
        if (presenter != null && this instanceof FDView) {
            presenter.attachView((V) this);
        }
    }

    /**
     * The view exists by now, so the presenter's first load starts here.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (presenter != null) {
            presenter.load(false);
        }
        if (presenter == null || !presenter.isViewAttached()) {
            onLoaded(); // nothing will reach init
        }
    }

    /** Whether the presenter's first load has reached init (or there is none). */
    boolean isLoaded() {
        return loaded;
    }

    /** Called by the presenter once a load has been handed to init. */
    void onLoaded() {
        loaded = true;
    }

    @Override
    public void onDestroy() {
        hideLoadingDialog();
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroy();
    }

    public void showLoadingDialog() {
        showLoadingDialog(null, true, null);
    }

    /**
     * Shows the loading dialog; cancelable lets the back key close it, calling onCancel.
     */
    public void showLoadingDialog(@Nullable String tips, boolean cancelable,
                                  @Nullable DialogInterface.OnCancelListener onCancel) {
        if (getActivity() == null || getActivity().isFinishing()) {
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
