/*
 * Lifecycle-default subscriber that ignores errors, so subclasses need only implement onSuccess.
 */
package com.sellarel.fdroid.mvp.model.api.bean;

/**
 * {@link #onError}默认为空实现的订阅
 */
public abstract class ErrorSubscriber<T> extends LifecycleSubscriber<T> {

    @Override
    public void onError(Throwable t, String source) {

    }
}
