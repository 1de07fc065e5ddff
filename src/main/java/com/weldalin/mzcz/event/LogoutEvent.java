package com.weldalin.mzcz.event;

/**
 * 注销事件
 */
public class LogoutEvent {
}
