package com.sellarel.fdroid.mvp;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.trello.rxlifecycle3.components.support.RxFragment;

/**
 * MVP Fragment 基类, 由 getLayoutId() 填充视图并交给 initView(View, Bundle)
 *
 * @param <V> 视图
 * @param <P> Presenter
 * @param <D> 页面数据
 */
public abstract class d_2<V extends f_2<D>, P extends e_2<V, D>, D> extends RxFragment
        implements LifecycleView {

    /**
     * Made by initPresenter() in onCreate; null when the page has no presenter.
     */
    protected P presenter;
    private Dialog loadingDialog;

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
        if (presenter != null) {
            presenter.attachView((V) this);
        }
    }

    /**
     * Layout inflated as this fragment's view.
     */
    @LayoutRes
    protected abstract int getLayoutId();

    /**
     * Sets up the views of the inflated layout.
     */
    protected abstract void initView(View view, @Nullable Bundle savedInstanceState);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view, savedInstanceState);
    }

    /**
     * Called when the fragment is shown to or hidden from the user: when it first comes on screen,
     * and on a pager's visible hint or a show/hide transaction once its view exists.
     */
    public void onVisibilityChanged(boolean visible) {
    }

    private boolean shown;

    @Override
    public void onResume() {
        super.onResume();
        if (!shown && getUserVisibleHint() && !isHidden()) {
            shown = true;
            onVisibilityChanged(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A pager sets the hint before the fragment is created; the first show then comes from
        // onResume.
        if (isResumed()) {
            shown |= isVisibleToUser;
            onVisibilityChanged(isVisibleToUser);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        onVisibilityChanged(!hidden);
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
