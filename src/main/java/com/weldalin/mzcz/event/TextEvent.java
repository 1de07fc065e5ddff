/*
 * Event carrying a possibly null display text, posted by EventPoster.postText.
 */
package com.weldalin.mzcz.event;

import androidx.annotation.Nullable;

/**
 * 携带一段信息, 可以为空
 */
public class TextEvent {
    public String text;

    public TextEvent(@Nullable String text) {
        super();
        this.text = text;
    }
}
