/*
 * Event that carries one NoticeStatus object reference, stored as passed in.
 */
package com.weldalin.mzcz.event;

import com.weldalin.mzcz.data.bean.doo.NoticeStatus;

public class NoticeStatusEvent {
    public NoticeStatus status;

    public NoticeStatusEvent(NoticeStatus status) {
        super();
        this.status = status;
    }
}
