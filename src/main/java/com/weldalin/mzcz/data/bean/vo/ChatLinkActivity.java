/*
 * Link message for an activity, adding the url from its attachment to the title, content and image
 * set by the link base.
 */
package com.weldalin.mzcz.data.bean.vo;

import androidx.annotation.NonNull;

import com.weldalin.mzcz.data.bean.doo.ChatLinkActivityAttachment;
import com.weldalin.mzcz.data.bean.doo.Sender;
import com.tencent.imsdk.TIMMessage;

public class ChatLinkActivity extends ChatLink {
    public String url;

    public ChatLinkActivity(@NonNull TIMMessage message, @NonNull Sender sender, ChatLinkActivityAttachment attachment) {
        super(message, sender, attachment);
        this.url = attachment.url;
    }
}
