/*
 * Link message for a user profile, adding uid, user type, avatar, mz, level image url and heat
 * value copied from the attachment after the link base fills title, content and image.
 */
package com.weldalin.mzcz.data.bean.vo;

import androidx.annotation.NonNull;

import com.weldalin.mzcz.data.bean.doo.ChatLinkUserAttachment;
import com.weldalin.mzcz.data.bean.doo.Sender;
import com.weldalin.mzcz.data.type.UserType;
import com.tencent.imsdk.TIMMessage;

public class ChatLinkUser extends ChatLink {
    public String uid;          // 用于跳转到用户详情
    public @UserType Integer userType;
    public String mz;
    public String avatar;       // 头像
    public String levelUrl;
    public Integer userHot;

    /**
     * The attachment must be non-null; every field comes from it.
     */
    public ChatLinkUser(@NonNull TIMMessage message, @NonNull Sender sender, ChatLinkUserAttachment attachment) {
        super(message, sender, attachment);
        this.uid = attachment.uid;
        this.userType = attachment.userType;
        this.avatar = attachment.avatar;
        this.mz = attachment.mz;
        this.levelUrl = attachment.levelUrl;
        this.userHot = attachment.userHot;
    }
}
