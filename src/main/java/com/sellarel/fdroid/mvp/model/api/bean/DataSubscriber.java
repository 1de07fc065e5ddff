/*
 * Lifecycle-default subscriber with a no-op success callback, leaving subclasses to implement
 * onError.
 */
package com.sellarel.fdroid.mvp.model.api.bean;

/**
 * {@link #onSuccess}默认为空实现的订阅
 */
public abstract class DataSubscriber<T> extends LifecycleSubscriber<T> {
    @Override
    public void onSuccess(T t) {
    }
}
