/*
 * Event carrying one string in its text field, set by the constructor.
 */
package com.weldalin.mzcz.event;

public class UrlEvent {
    public String text;

    public UrlEvent(String text) {
        super();
        this.text = text;
    }
}
