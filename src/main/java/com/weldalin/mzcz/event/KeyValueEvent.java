/*
 * Event pairing a string key with a string value, both stored as given.
 */
package com.weldalin.mzcz.event;

public class KeyValueEvent {
    public String key;
    public String value;

    public KeyValueEvent(String key, String value) {
        super();
        this.key = key;
        this.value = value;
    }
}
