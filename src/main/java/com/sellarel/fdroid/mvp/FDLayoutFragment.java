package com.sellarel.fdroid.mvp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * MVP Fragment 基类 (FDFragment), 由 getLayoutId() 填充视图并交给 initView(View, Bundle)
 *
 * @param <V> 视图
 * @param <P> Presenter
 * @param <D> 页面数据
 */
public abstract class FDLayoutFragment<V extends FDView<D>, P extends FDPresenter<V, D>, D> extends FDFragment<V, P, D> {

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
     * Called when the fragment is shown to or hidden from the user: when it first comes on screen
     * (after the presenter's first load has reached init, which sets up what the page shows), and
     * on a pager's visible hint or a show/hide transaction once its view exists.
     */
    public void onVisibilityChanged(boolean visible) {
    }

    /** Whether the fragment is shown to the user now, as the hook last told it. */
    private boolean shown;

    @Override
    public void onResume() {
        super.onResume();
        if (!shown && isLoaded() && getUserVisibleHint() && !isHidden()) {
            shown = true;
            onVisibilityChanged(true);
        }
    }

    @Override
    void onLoaded() {
        boolean first = !isLoaded();
        super.onLoaded();
        if (first && isResumed() && !shown && getUserVisibleHint() && !isHidden()) {
            shown = true;
            onVisibilityChanged(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A pager sets the hint before the fragment is created; the first show then comes from
        // onResume or the first load. The hook fires on a change only: a page that sets its own hint from the hook
        // (SearchListFragment) would call itself again without end.
        if (isResumed() && isLoaded() && shown != isVisibleToUser) {
            shown = isVisibleToUser;
            onVisibilityChanged(isVisibleToUser);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (isResumed() && isLoaded() && shown != !hidden) {
            shown = !hidden;
            onVisibilityChanged(!hidden);
        }
    }
}
