/*
 * Returns an exception's message, or a fixed fallback text when the message is null.
 */
package com.weldalin.mzcz.utils;

public class ThrowableUtils {
    public static String getErrorMessage(Throwable e) {
        String message;
        if (e.getMessage() == null){
            message = "未知错误";
        }else{
            message = e.getMessage();
        }
        return message;
    }
}
