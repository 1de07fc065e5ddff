/*
 * Gift chat message: the constructor hands the IM message and sender to ChatMessage, then copies
 * the gift attachment's type, title, content and image into public fields.
 */
package com.weldalin.mzcz.data.bean.vo.chat;

import androidx.annotation.NonNull;

import com.weldalin.mzcz.data.bean.doo.ChatGiftAttachment;
import com.weldalin.mzcz.data.bean.doo.Sender;
import com.weldalin.mzcz.data.bean.vo.ChatMessage;
import com.tencent.imsdk.TIMMessage;

public class ChatMsgGift extends ChatMessage {

    public String content;
    public String title;
    public String image;
    public Long giftType;

    /**
     * The attachment is dereferenced directly, so a null one throws NullPointerException.
     */
    public ChatMsgGift(@NonNull TIMMessage elem, Sender sender, ChatGiftAttachment attachment) {
        super(elem, sender);
        this.giftType = attachment.giftType;
        this.title = attachment.title;
        this.content = attachment.content;
        this.image = attachment.image;
    }
}
