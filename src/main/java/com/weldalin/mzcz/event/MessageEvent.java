/*
 * Event carrying a possibly null message text, posted by EventPoster.postMessage.
 */
package com.weldalin.mzcz.event;

import androidx.annotation.Nullable;

/**
 * 携带message, 可以为空
 */
public class MessageEvent {
    public String text;

    public MessageEvent(@Nullable String text) {
        super();
        this.text = text;
    }
}
