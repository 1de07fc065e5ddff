package com.weldalin.mzcz.event;

/**
 * 刷新UI事件
 */
public class ReloadEvent {
}
