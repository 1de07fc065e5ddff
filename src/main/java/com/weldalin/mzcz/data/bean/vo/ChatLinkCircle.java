/*
 * Link message for a circle, adding the circle id and its heat value from the attachment to the
 * title, content and image set by the link base.
 */
package com.weldalin.mzcz.data.bean.vo;

import androidx.annotation.NonNull;

import com.weldalin.mzcz.data.bean.doo.ChatLinkCircleAttachment;
import com.weldalin.mzcz.data.bean.doo.Sender;
import com.tencent.imsdk.TIMMessage;

public class ChatLinkCircle extends ChatLink {
    public Integer circleId;      //圈子id
    public Integer circleHot;    //圈子热度

    public ChatLinkCircle(@NonNull TIMMessage message, @NonNull Sender sender, ChatLinkCircleAttachment attachment) {
        super(message, sender, attachment);
        this.circleId = attachment.circleId;
        this.circleHot = attachment.circleHot;
    }
}
