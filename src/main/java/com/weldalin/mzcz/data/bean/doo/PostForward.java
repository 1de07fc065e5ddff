/*
 * Flattens a post view object into what is needed to forward that post: its author, text, first
 * picture, mentions and article, plus the post it had itself forwarded, if any. The two getters
 * prefer the inner forwarded post's text and nickname and fall back to the outer post's own. As a
 * Parcelable it moves between Android components; the Parcel constructor reads fields in the order
 * writeToParcel writes them.
 */
package com.weldalin.mzcz.data.bean.doo;

import android.os.Parcel;
import android.os.Parcelable;

import com.weldalin.mzcz.data.bean.vo.ArticleVo;
import com.weldalin.mzcz.data.bean.vo.PostVo;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.widget.discuss.UserAt;

import java.util.ArrayList;
import java.util.List;

public class PostForward implements Parcelable {
    public int postId;
    public String uid;
    public String nickname;
    public String content;
    public String pictureUrl;
    public List<UserAt> ats;
    // 文章
    public ArticleVo article;
    // *** 转发的动态的字段 ***
    public Integer forwardPostId;
    public String forwardUserId;
    public String forwardNickname;
    public String forwardContent;

    /**
     * vo must be non-null. The four forward fields are filled only when vo.forward is present.
     */
    public PostForward(PostVo vo) {
        postId = vo.postId;
        uid = vo.uid;
        nickname = vo.nickname;
        content = vo.content;
        // pictureUrl stays null unless the picture list has at least one entry.
        if (CollectionUtils.isCollectionNotEmpty(vo.pictures)) {
            pictureUrl = vo.pictures.get(0);     // 只包含第一张图片
        }
        ats = CollectionUtils.toList(vo.ats);
        // Makes sure a list built from a PostVo is never null, even when the view object has no
        // mentions.
        if (ats == null) {
            ats = new ArrayList<>();
        }
        article = vo.article;
        if (vo.forward != null) {
            forwardPostId = vo.forward.postId;
            forwardUserId = vo.forward.uid;
            forwardNickname = vo.forward.nickname;
            forwardContent = vo.forward.content;
        }
    }

    /**
     * Returns the inner forwarded content when one was copied, otherwise this post's content. A
     * forward whose content is null also falls back.
     */
    public String getContentForward() {
        return forwardContent == null ? content : forwardContent;
    }

    /**
     * Uses the same fallback as getContentForward, applied to the nickname.
     */
    public String getNicknameForward() {
        return forwardNickname == null ? nickname : forwardNickname;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.postId);
        dest.writeString(this.uid);
        dest.writeString(this.nickname);
        dest.writeString(this.content);
        dest.writeString(this.pictureUrl);
        // Pairs with createTypedArrayList and UserAt.CREATOR in the Parcel constructor; changing
        // either side alone breaks reading.
        dest.writeTypedList(this.ats);
        dest.writeParcelable(this.article, flags);
        // writeValue keeps null distinct from a number, which writeInt could not do for the
        // nullable forward id.
        dest.writeValue(this.forwardPostId);
        dest.writeString(this.forwardUserId);
        dest.writeString(this.forwardNickname);
        dest.writeString(this.forwardContent);
    }

    protected PostForward(Parcel in) {
        this.postId = in.readInt();
        this.uid = in.readString();
        this.nickname = in.readString();
        this.content = in.readString();
        this.pictureUrl = in.readString();
        this.ats = in.createTypedArrayList(UserAt.CREATOR);
        // The class loader is needed to find ArticleVo's creator while unparceling.
        this.article = in.readParcelable(ArticleVo.class.getClassLoader());
        this.forwardPostId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.forwardUserId = in.readString();
        this.forwardNickname = in.readString();
        this.forwardContent = in.readString();
    }

    public static final Creator<PostForward> CREATOR = new Creator<PostForward>() {
        @Override
        public PostForward createFromParcel(Parcel source) {
            return new PostForward(source);
        }

        @Override
        public PostForward[] newArray(int size) {
            return new PostForward[size];
        }
    };

}
