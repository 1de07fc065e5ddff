/*
 * Image message holding a file reference and pixel size, built from a TIMMessage or locally from
 * id and timestamp.
 */
package com.weldalin.mzcz.data.bean.vo;

import androidx.annotation.NonNull;

import com.weldalin.mzcz.data.bean.doo.Sender;
import com.tencent.imsdk.TIMMessage;

/**
 * 图片消息
 *
 */
public class ChatImage extends ChatMessage {
    public String file;
    public int width;
    public int height;

    public ChatImage(@NonNull TIMMessage message, @NonNull Sender sender) {
        // Leaves file null and width and height 0.
        super(message, sender);
    }

    public ChatImage(@NonNull TIMMessage message, @NonNull Sender sender, String file, int width, int height) {
        super(message, sender);
        this.file = file;
        this.width = width;
        this.height = height;
    }

    // 初始化
    public ChatImage(@NonNull String id, long timestamp, @NonNull Sender sender, String file, int width, int height) {
        // Local form: status stays draft since no TIMMessage is bound.
        super(id, timestamp, sender);
        this.file = file;
        this.width = width;
        this.height = height;
    }

}
