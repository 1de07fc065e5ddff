/*
 * Event carrying one string, stored as given with no null check.
 */
package com.weldalin.mzcz.event;

public class StringEvent {
    public String text;

    public StringEvent(String text) {
        super();
        this.text = text;
    }
}
