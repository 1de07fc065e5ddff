/*
 * Reports an operation's result: success, or failure with error text.
 */
package com.weldalin.mzcz.lib.tencent_im.utils;

public interface OperationCallback {
    void onSuccess();
    void onError(String errorInfo);
}
