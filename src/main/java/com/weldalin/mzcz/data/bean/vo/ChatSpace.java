/*
 * Spacer item with fixed id "space"; all instances compare equal.
 */
package com.weldalin.mzcz.data.bean.vo;

public class ChatSpace extends Chat {

    public ChatSpace() {
        super("space", 0);
    }

}
