/*
 * Envelope of an API reply: code, payload, message text and success flag.
 */
package com.sellarel.fdroid.mvp.model.api.bean;

/**
 * 接口返回的统一结构
 */
public interface FDResponse<T> {

    int getCode();

    T getData();

    String getInfo();

    boolean isSuccess();
}
