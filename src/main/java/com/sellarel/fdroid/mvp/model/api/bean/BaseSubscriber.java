/*
 * Partial Subscriber defaults: API errors are reported as handled by returning true, and info
 * messages are ignored.
 */
package com.sellarel.fdroid.mvp.model.api.bean;

import com.sellarel.fdroid.exception.ApiException;

/**
 * 封装提供默认处理类
 */
public abstract class BaseSubscriber<T> implements Subscriber<T> {

    @Override
    public boolean onApiError(ApiException e) {
        return true;
    }

    @Override
    public void info(String info) {

    }

}
