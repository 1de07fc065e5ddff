/*
 * Fragment-side contract that FDPresenter checks with instanceof to bind requests to fragment
 * events; the other methods match signatures the fragment base classes already get from Fragment.
 */
package com.sellarel.fdroid.mvp;

import android.content.Context;
import android.content.Intent;

import com.trello.rxlifecycle3.LifecycleTransformer;
import com.trello.rxlifecycle3.android.FragmentEvent;

/**
 * 带 RxLifecycle 的 Fragment 视图, 由框架的 Fragment 基类实现
 */
public interface LifecycleView {

    <T> LifecycleTransformer<T> bindUntilEvent(FragmentEvent event);

    Context getContext();

    Context requireContext();

    void startActivityForResult(Intent intent, int requestCode);
}
