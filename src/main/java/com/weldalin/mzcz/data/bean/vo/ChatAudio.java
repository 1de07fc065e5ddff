/*
 * Voice message built either from a TIMMessage, whose first element supplies the duration, or
 * locally from an id, timestamp, sender, file path and duration.
 */
package com.weldalin.mzcz.data.bean.vo;

import androidx.annotation.NonNull;

import com.weldalin.mzcz.data.bean.doo.Sender;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMSoundElem;

/**
 * 语音消息
 *
 */
public class ChatAudio extends ChatMessage {
    public String file;        // 可为空
    public long duration;

    public ChatAudio(@NonNull TIMMessage message, @NonNull Sender sender) {
        super(message, sender);
        // Assumes element 0 is a sound element; any other type fails the cast.
        TIMSoundElem soundElem = (TIMSoundElem) message.getElement(0);
        if (soundElem == null) {
            // Without an element, duration stays 0.
            return;
        }
        this.duration = soundElem.getDuration();
    }

    public ChatAudio(@NonNull TIMMessage message, @NonNull Sender sender, String file) {
        super(message, sender);
        TIMSoundElem soundElem = (TIMSoundElem) message.getElement(0);
        if (soundElem == null) {
            // Returning here also leaves file null even though one was passed.
            return;
        }
        this.duration = soundElem.getDuration();
        this.file = file;
    }

    // 初始化
    public ChatAudio(@NonNull String id, long timestamp, @NonNull Sender sender, @NonNull String file, long duration) {
        super(id, timestamp, sender);
        this.file = file;
        this.duration = duration;
    }

    @Override
    public void bindStatus(TIMMessage message) {
        // Only delegates to the base mapping.
        super.bindStatus(message);
    }
}
