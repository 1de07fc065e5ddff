/*
 * Event carrying an enabled flag and a visible flag; the one-argument constructor leaves visible
 * at false.
 */
package com.weldalin.mzcz.event;

public class FlagEvent {
    public boolean enabled;
    public boolean visible;

    public FlagEvent(boolean enabled) {
        super();
        this.enabled = enabled;
    }

    public FlagEvent(boolean enabled, boolean visible) {
        super();
        this.enabled = enabled;
        this.visible = visible;
    }
}
