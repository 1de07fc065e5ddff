/*
 * Event that carries a single int count as given to its constructor.
 */
package com.weldalin.mzcz.event;

public class CountEvent {
    public int count;

    public CountEvent(int count) {
        super();
        this.count = count;
    }
}
