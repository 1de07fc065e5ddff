/*
 * Link message for a group, adding the group code, group number and member count from the
 * attachment on top of the title, content and image that the link base copies.
 */
package com.weldalin.mzcz.data.bean.vo;

import androidx.annotation.NonNull;

import com.weldalin.mzcz.data.bean.doo.ChatLinkGroupAttachment;
import com.weldalin.mzcz.data.bean.doo.Sender;
import com.tencent.imsdk.TIMMessage;

public class ChatLinkGroup extends ChatLink {
    public String groupCode;       // 群ID
    public String groupNum;
    public Integer memberCount;

    public ChatLinkGroup(@NonNull TIMMessage message, @NonNull Sender sender, ChatLinkGroupAttachment attachment) {
        super(message, sender, attachment);
        this.groupCode = attachment.groupCode;
        this.groupNum = attachment.groupNum;
        this.memberCount = attachment.memberCount;
    }
}
