/*
 * Link message for a team invite, carrying the team code and inviter id from the attachment.
 */
package com.weldalin.mzcz.data.bean.vo;

import androidx.annotation.NonNull;

import com.weldalin.mzcz.data.bean.doo.ChatLinkTeamAttachment;
import com.weldalin.mzcz.data.bean.doo.Sender;
import com.tencent.imsdk.TIMMessage;

public class ChatLinkTeam extends ChatLink {

    public String teamCode;
    /**
     * image, content and title hide the ChatLink fields of the same names; the constructor sets
     * both copies to the same values, but code reading through a ChatLink reference sees the
     * parent's.
     */
    public String image;
    public String content;
    public String title;
    public String inviterUserId;

    public ChatLinkTeam(@NonNull TIMMessage message, @NonNull Sender sender, ChatLinkTeamAttachment attachment) {
        super(message, sender, attachment);
        this.teamCode = attachment.teamCode;
        this.image = attachment.image;
        this.content = attachment.content;
        this.title = attachment.title;
        this.inviterUserId = attachment.inviterUserId;
    }
}
