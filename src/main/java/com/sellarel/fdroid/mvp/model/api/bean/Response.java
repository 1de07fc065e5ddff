/*
 * Generic API reply carrying a status code, message text and payload, exposed through FDResponse.
 */
package com.sellarel.fdroid.mvp.model.api.bean;

/**
 * @description Api接口返回
 */

public class Response<T> implements FDResponse<T> {
    /**
     * 状态码
     */
    private int code;
    /**
     * 描述
     */
    private String info;
    /**
     * 数据
     */
    private T data;

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public T getData() {
        return data;
    }

    @Override
    public String getInfo() {
        return info;
    }

    @Override
    public boolean isSuccess() {
        // Only status code 200 counts as success; any other code, including other 2xx values, does
        // not.
        return code == 200;
    }

    @Override
    public String toString() {
        return "状态码:" + code + " 描述:" + info;
    }
}
