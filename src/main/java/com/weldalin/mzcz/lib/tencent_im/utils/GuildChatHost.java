/*
 * Callbacks a GroupChatManager relies on to resolve senders, read the history cut-off, consume the
 * at-me locator, apply nickname changes and react to silence, hint and status attachments;
 * GuildChatManager implements it for itself.
 */
package com.weldalin.mzcz.lib.tencent_im.utils;

import com.weldalin.mzcz.data.bean.doo.ChatHintAttachment;
import com.weldalin.mzcz.data.bean.doo.GroupSender;
import com.weldalin.mzcz.data.bean.doo.GroupSilenceAttachment;
import com.tencent.imsdk.ext.message.TIMMessageLocator;

/**
 * 公会消息
 */
public interface GuildChatHost {
    TIMMessageLocator takeAtMeLocator();
    long getClearMsgRecordTime();
    void updateNickname(String suid, String groupCode, String nickname);
    GroupSender getGroupSender(String senderUid);
    void onSilence(GroupSilenceAttachment customAttachment);
    void onChatHint(ChatHintAttachment customAttachment);
    void refreshStatus();
}
