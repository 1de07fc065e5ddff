package com.sellarel.fdroid.mvp;

import androidx.annotation.Nullable;

/**
 * MVP 视图: 页面数据 D 由 Presenter 加载后交给 {@link #init(Object, Throwable)}
 */
public interface FDView<D> {

    /**
     * Receives the result of the presenter's load: the data, or the error that stopped it.
     */
    void init(@Nullable D data, @Nullable Throwable error);
}
