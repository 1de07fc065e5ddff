package com.weldalin.mzcz.event;

/**
 * 清理数据事件
 */
public class ClearEvent {
}
