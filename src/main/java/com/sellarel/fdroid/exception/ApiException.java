/*
 * Unchecked exception that carries an API's numeric status code with its message, which getCode
 * reads back.
 */
package com.sellarel.fdroid.exception;

/**
 * 接口返回的业务错误: 状态码与描述
 */
public class ApiException extends RuntimeException {

    private final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
