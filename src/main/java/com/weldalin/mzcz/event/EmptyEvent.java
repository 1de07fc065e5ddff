package com.weldalin.mzcz.event;

/**
 * 空信号事件，无携带信息
 */
public class EmptyEvent {
}
