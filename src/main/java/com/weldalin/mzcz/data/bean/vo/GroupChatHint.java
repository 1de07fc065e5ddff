/*
 * Chat entry that turns a group-silence attachment into a fixed Chinese sentence stored in info.
 */
package com.weldalin.mzcz.data.bean.vo;

import androidx.annotation.NonNull;

import com.weldalin.mzcz.data.bean.doo.GroupSilenceAttachment;
import com.tencent.imsdk.TIMMessage;

/**
 * Description: 全体禁言通知
 */
public class GroupChatHint extends Chat {
    public String info;

    public GroupChatHint(@NonNull TIMMessage message, GroupSilenceAttachment attachment, boolean isAdmin) {
        super(message);
        // isAdmin chooses the subject wording, and attachment.enable chooses 开启 (on) or 关闭 (off).
        // For example, isAdmin true with enable true gives the admin-prefixed "开启了全体禁言" text.
        // attachment must be non-null.
        if (isAdmin) {
            info = "群主/群管理员 " + (attachment.enable ? "开启" : "关闭") + "了全体禁言";
        } else {
            info = "会长 " + (attachment.enable ? "开启" : "关闭") + "了全体禁言";
        }
    }
}
