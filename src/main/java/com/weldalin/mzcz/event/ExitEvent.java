package com.weldalin.mzcz.event;

/**
 * 退出事件
 */
public class ExitEvent {
}
