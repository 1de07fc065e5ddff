/*
 * One no-argument, no-result callback for reporting that something happened.
 */
package com.weldalin.mzcz.listener;

/**
 * 动作回调
 */
public interface ActionCallback {

    void onAction();
}
