/*
 * Callback contract for a request: result or error delivery, API error handling that returns a
 * boolean, info messages, and start/stop hooks.
 */
package com.sellarel.fdroid.mvp.model.api.bean;

import com.sellarel.fdroid.exception.ApiException;

/**
 * @description 订阅监听
 */

public interface Subscriber<T> {

    void onSuccess(T t);

    void onError(Throwable t, String source);

    boolean onApiError(ApiException e);

    void info(String info);

    void start();

    void stop();
}
