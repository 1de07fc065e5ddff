/*
 * Chat entry built from an explicit id and timestamp, carrying a display name, avatar and text;
 * only the id and content are marked non-null.
 */
package com.weldalin.mzcz.data.bean.vo;

import androidx.annotation.NonNull;

/**
 * Description: 群公告，投诉结果，群通知
 */
public class ChatSystem extends Chat {
    public String nickname;
    public String avatar;
    public String content;

    public ChatSystem(@NonNull String id, long timestamp, String nickname, String avatar, @NonNull String content) {
        super(id, timestamp);
        this.nickname = nickname;
        this.avatar = avatar;
        this.content = content;
    }
}
