/*
 * Link message for an article, adding the author's uid, avatar and mz, the article id and a
 * numeric post id, all copied from the article attachment after the link base fills title, content
 * and image.
 */
package com.weldalin.mzcz.data.bean.vo;

import androidx.annotation.NonNull;

import com.weldalin.mzcz.data.bean.doo.ChatLinkArticleAttachment;
import com.weldalin.mzcz.data.bean.doo.Sender;
import com.tencent.imsdk.TIMMessage;

public class ChatLinkArticle extends ChatLink {
    public String uid;          // 作者uid
    public String mz;
    public String avatar;       // 作者头像
    public String articleId; //文章id
    public Integer postId; //拓展字段

    public ChatLinkArticle(@NonNull TIMMessage message, @NonNull Sender sender, ChatLinkArticleAttachment attachment) {
        super(message, sender, attachment);
        this.postId =  attachment.postId;
        this.articleId = attachment.articleId;
        this.uid =  attachment.uid;
        this.avatar =  attachment.avatar;
        this.mz = attachment.mz;
    }
}
