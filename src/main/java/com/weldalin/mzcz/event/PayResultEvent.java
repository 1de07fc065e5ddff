/*
 * Event carrying one PayResult object, stored as passed to the constructor.
 */
package com.weldalin.mzcz.event;

import com.weldalin.mzcz.data.bean.doo.PayResult;

public class PayResultEvent {
    public PayResult result;

    public PayResultEvent(PayResult result) {
        super();
        this.result = result;
    }
}
