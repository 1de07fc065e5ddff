/*
 * Event carrying one boolean flag, set through its constructor.
 */
package com.weldalin.mzcz.event;

/**
 * 标识发生变化
 */
public class FlagChangedEvent {

    public boolean enabled;

    public FlagChangedEvent(boolean enabled) {
        super();
        this.enabled = enabled;
    }
}
