/*
 * Base for shared-link messages: copies title, content and image from the link attachment after
 * the message base sets id, time, status and sender; the attachment must be non-null.
 */
package com.weldalin.mzcz.data.bean.vo;

import androidx.annotation.NonNull;

import com.weldalin.mzcz.data.bean.doo.ChatLinkAttachment;
import com.weldalin.mzcz.data.bean.doo.Sender;
import com.tencent.imsdk.TIMMessage;

public abstract class ChatLink extends ChatMessage {
    public String title;
    public String content;
    public String image;

    public ChatLink(@NonNull TIMMessage message, @NonNull Sender sender, ChatLinkAttachment attachment) {
        super(message, sender);
        this.title = attachment.title;
        this.content = attachment.content;
        this.image = attachment.image;
    }
}
