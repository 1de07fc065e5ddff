/*
 * One callback that receives a boolean on/off state and returns nothing.
 */
package com.weldalin.mzcz.listener;

/**
 * 切换回调
 */
public interface ToggleCallback {

    void onToggle(boolean on);
}
