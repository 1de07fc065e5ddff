/*
 * Callback that delivers a single int result to the caller.
 */
package com.weldalin.mzcz.listener2;

/**
  简单的回调接口
 */
public interface IntCallback {
    void onResult(int result);
}
