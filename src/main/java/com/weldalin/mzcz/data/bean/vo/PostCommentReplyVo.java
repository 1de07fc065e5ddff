/*
 * A reply under a post comment, carrying the author, text or audio resource, target user, mentions
 * and moderation flags; it can be passed through a Parcel. Equality and hashing use only
 * postCommentId. The nested All type carries a total count. parent links back to the comment but
 * is not written to the Parcel, so a copy read from a Parcel has parent null.
 */
package com.weldalin.mzcz.data.bean.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.weldalin.mzcz.widget.discuss.UserAt;

public class PostCommentReplyVo implements Parcelable {

    public PostCommentVo parent;
    public String uid;
    public String avatar;
    public String userVImage;
    public String nickname;
    public String content;
    public String resourceUrl;
    public int duration;
    public String time;
    public String toUid;
    public String toNickname;
    public Integer postCommentId;
    public UserAt[] ats;

    public Boolean poster;

    public Long timeline;
    public boolean del;
    public boolean ban;

    public int viewType;

    public PostCommentReplyVo() { }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PostCommentReplyVo)) return false;
        PostCommentReplyVo that = (PostCommentReplyVo) o;
        // postCommentId is an Integer, so equals and hashCode need it to be non-null on this
        // object.
        return postCommentId.equals(that.postCommentId);
    }

    @Override
    public int hashCode() {
        return postCommentId.hashCode();
    }


    /**
     * Holds only a total. It inherits every other field unset, postCommentId included.
     */
    public static class All extends PostCommentReplyVo {
        public int total;
        public All(int total) {
            this.total = total;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // postCommentId, poster and timeline are boxed and use writeValue, so null survives the
        // round trip. ats uses writeTypedArray, which also accepts a null array. The write order
        // must match the Parcel constructor.
        dest.writeValue(this.postCommentId);
        dest.writeString(this.uid);
        dest.writeString(this.avatar);
        dest.writeString(this.userVImage);
        dest.writeString(this.nickname);
        dest.writeString(this.content);
        dest.writeString(this.resourceUrl);
        dest.writeInt(this.duration);
        dest.writeString(this.time);
        dest.writeString(this.toUid);
        dest.writeString(this.toNickname);
        dest.writeTypedArray(this.ats, flags);
        dest.writeValue(this.poster);
        dest.writeValue(this.timeline);
        dest.writeByte(this.del ? (byte) 1 : (byte) 0);
        dest.writeByte(this.ban ? (byte) 1 : (byte) 0);
        dest.writeInt(this.viewType);
    }

    /**
     * Reads fields in the order they were written. Each readValue result is cast back to its boxed
     * type, and createTypedArray rebuilds ats with UserAt.CREATOR, giving null when a null array
     * was written.
     */
    protected PostCommentReplyVo(Parcel in) {
        this.postCommentId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.uid = in.readString();
        this.avatar = in.readString();
        this.userVImage = in.readString();
        this.nickname = in.readString();
        this.content = in.readString();
        this.resourceUrl = in.readString();
        this.duration = in.readInt();
        this.time = in.readString();
        this.toUid = in.readString();
        this.toNickname = in.readString();
        this.ats = in.createTypedArray(UserAt.CREATOR);
        this.poster = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.timeline = (Long) in.readValue(Long.class.getClassLoader());
        this.del = in.readByte() != 0;
        this.ban = in.readByte() != 0;
        this.viewType = in.readInt();
    }

    public static final Creator<PostCommentReplyVo> CREATOR = new Creator<PostCommentReplyVo>() {
        @Override
        public PostCommentReplyVo createFromParcel(Parcel source) {
            return new PostCommentReplyVo(source);
        }

        @Override
        public PostCommentReplyVo[] newArray(int size) {
            return new PostCommentReplyVo[size];
        }
    };
}
