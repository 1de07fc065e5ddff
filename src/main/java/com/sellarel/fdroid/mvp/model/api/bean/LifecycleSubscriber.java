/*
 * Adds no-op start and stop hooks on top of BaseSubscriber, leaving onSuccess and onError
 * abstract.
 */
package com.sellarel.fdroid.mvp.model.api.bean;

/**
 * 提供默认处理类的的订阅封装
 */

public abstract class LifecycleSubscriber<T> extends BaseSubscriber<T> {

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }
}
