/*
 * Link message for a guild that reuses group-style names: the guild code lands in groupCode, next
 * to the group number, member count and president copied from the attachment.
 */
package com.weldalin.mzcz.data.bean.vo;

import androidx.annotation.NonNull;

import com.weldalin.mzcz.data.bean.doo.ChatLinkGuildAttachment;
import com.weldalin.mzcz.data.bean.doo.Sender;
import com.tencent.imsdk.TIMMessage;

public class ChatLinkGuild extends ChatLink {

    public String groupNum;
    public String groupCode;       // 群ID
    public Integer memberCount;
    public String president;       // 会长

    public ChatLinkGuild(@NonNull TIMMessage message, @NonNull Sender sender, ChatLinkGuildAttachment attachment) {
        super(message, sender, attachment);
        // The attachment names it guildCode; readers use groupCode.
        this.groupCode = attachment.guildCode;
        this.groupNum = attachment.groupNum;
        this.memberCount = attachment.memberCount;
        this.president = attachment.president;
    }
}
