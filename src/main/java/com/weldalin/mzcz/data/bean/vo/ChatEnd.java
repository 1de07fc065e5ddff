/*
 * Marker item with fixed id "end"; all instances compare equal by id.
 */
package com.weldalin.mzcz.data.bean.vo;

public class ChatEnd extends Chat {

    public ChatEnd() {
        super("end", 0);
    }

}
