/*
 * On/off event; the private constructor means instances come only from createOn (true) or
 * createOff (false).
 */
package com.weldalin.mzcz.event;

public class SwitchEvent {
    public boolean enabled;

    private SwitchEvent(boolean enabled) {
        super();
        this.enabled = enabled;
    }

    public static SwitchEvent createOn() {
        return new SwitchEvent(true);
    }

    public static SwitchEvent createOff() {
        return new SwitchEvent(false);
    }
}
