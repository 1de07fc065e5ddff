/*
 * Chat message built from an IM SDK message and its sender. It holds the group-notice publish
 * attachment exactly as passed; unlike the message and sender, the attachment is not marked
 * non-null.
 */
package com.weldalin.mzcz.data.bean.vo;

import androidx.annotation.NonNull;

import com.weldalin.mzcz.data.bean.doo.GroupNoticePublishAttachment;
import com.weldalin.mzcz.data.bean.doo.Sender;
import com.tencent.imsdk.TIMMessage;

public class GroupNoticeMessage extends ChatMessage {
    public GroupNoticePublishAttachment attachment;

    public GroupNoticeMessage(@NonNull TIMMessage message, @NonNull Sender sender, GroupNoticePublishAttachment attachment) {
        super(message, sender);
        this.attachment = attachment;
    }
}
