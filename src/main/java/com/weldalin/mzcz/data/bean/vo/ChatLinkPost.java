/*
 * Link message for a post, adding the author's uid, avatar and mz, a type and the post id from the
 * attachment after the link base sets title, content and image.
 */
package com.weldalin.mzcz.data.bean.vo;

import androidx.annotation.NonNull;

import com.weldalin.mzcz.data.bean.doo.ChatLinkPostAttachment;
import com.weldalin.mzcz.data.bean.doo.Sender;
import com.tencent.imsdk.TIMMessage;

public class ChatLinkPost extends ChatLink {
    public String uid;          // 作者uid
    public String mz;
    public String avatar;       // 作者头像
    public Integer type;
    public int postId; //拓展字段

    public ChatLinkPost(@NonNull TIMMessage message, @NonNull Sender sender, ChatLinkPostAttachment attachment) {
        super(message, sender, attachment);
        this.postId = attachment.postId;
        this.uid =  attachment.uid;
        this.avatar =  attachment.avatar;
        this.mz = attachment.mz;
        this.type = attachment.type;
    }

}
