/*
 * Chat entry showing a preformatted date/time string next to the id and timestamp handed to Chat.
 */
package com.weldalin.mzcz.data.bean.vo;

import androidx.annotation.NonNull;

/**
 * Description: 日期时间
 */
public class ChatTime extends Chat {
    public String time;

    public ChatTime(@NonNull String id, long timestamp, String time) {
        super(id, timestamp);
        this.time = time;
    }
}
