/*
 * A top-level comment on a post, holding the author, text or voice resource, like state, mentions,
 * moderation flags and its replies. It is Parcelable and identified by postCommentId. Only the
 * scalar, string and ats fields go into a Parcel. replies is not written, so a copy read back has
 * replies null.
 */
package com.weldalin.mzcz.data.bean.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.weldalin.mzcz.mvp.model.biz.BizMarker;
import com.weldalin.mzcz.widget.discuss.UserAt;

import java.util.List;

public class PostCommentVo implements Parcelable, BizMarker {

    public int postId;
    public int postCommentId;
    public String content;
    public String resourceUrl;
    public int duration; // 语音时长
    public String uid;
    public String avatar;
    public String userVImage;
    public String nickname;
    public String time;
    public int likeCnt;
    public boolean liked;
    public int viewType;

    public boolean poster;
    public UserAt[] ats;

    public boolean del;
    public boolean ban;

    public List<PostCommentReplyVo> replies;

    public PostCommentVo() { }

    /**
     * Only postCommentId is compared, and hashCode returns the same int.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PostCommentVo)) return false;
        PostCommentVo that = (PostCommentVo) o;
        return postCommentId == that.postCommentId;
    }

    @Override
    public int hashCode() {
        return postCommentId;
    }

    /**
     * Moves likeCnt by one and sets liked to match, without checking the previous state. From
     * likeCnt 5 and liked false, like(true) gives 6 and true; a second like(true) gives 7.
     */
    public void like(boolean like) {
        if (like) {
            this.likeCnt++;
            this.liked = true;
        } else {
            this.likeCnt--;
            this.liked = false;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.postId);
        dest.writeInt(this.postCommentId);
        dest.writeString(this.content);
        dest.writeString(this.resourceUrl);
        dest.writeInt(this.duration);
        dest.writeString(this.uid);
        dest.writeString(this.avatar);
        dest.writeString(this.userVImage);
        dest.writeString(this.nickname);
        dest.writeString(this.time);
        dest.writeInt(this.likeCnt);
        dest.writeByte(this.liked ? (byte) 1 : (byte) 0);
        dest.writeInt(this.viewType);
        dest.writeByte(this.poster ? (byte) 1 : (byte) 0);
        dest.writeTypedArray(this.ats, flags);
        dest.writeByte(this.del ? (byte) 1 : (byte) 0);
        dest.writeByte(this.ban ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads back in write order. ats is rebuilt with UserAt.CREATOR and is null when a null array
     * was written.
     */
    protected PostCommentVo(Parcel in) {
        this.postId = in.readInt();
        this.postCommentId = in.readInt();
        this.content = in.readString();
        this.resourceUrl = in.readString();
        this.duration = in.readInt();
        this.uid = in.readString();
        this.avatar = in.readString();
        this.userVImage = in.readString();
        this.nickname = in.readString();
        this.time = in.readString();
        this.likeCnt = in.readInt();
        this.liked = in.readByte() != 0;
        this.viewType = in.readInt();
        this.poster = in.readByte() != 0;
        this.ats = in.createTypedArray(UserAt.CREATOR);
        this.del = in.readByte() != 0;
        this.ban = in.readByte() != 0;
    }

    public static final Creator<PostCommentVo> CREATOR = new Creator<PostCommentVo>() {
        @Override
        public PostCommentVo createFromParcel(Parcel source) {
            return new PostCommentVo(source);
        }

        @Override
        public PostCommentVo[] newArray(int size) {
            return new PostCommentVo[size];
        }
    };
}
