/*
 * Event carrying one string in its text field, stored as given.
 */
package com.weldalin.mzcz.event;

public class TokenEvent {
    public String text;

    public TokenEvent(String text) {
        super();
        this.text = text;
    }
}
