/*
 * Feed post model. It holds the author, content as text, audio, article, forward or pictures,
 * counters, the viewer's state, circles, mentions and one attached comment. like and comment each
 * change a counter and its matching flag together. followStatus replaces the follow state, and
 * canForward checks visibility. Equality and hashing use postId, and the post travels through a
 * Parcel in a fixed field order that writeToParcel and the Parcel constructor must share.
 */
package com.weldalin.mzcz.data.bean.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.weldalin.mzcz.data.bean.doo.AudioMeta;
import com.weldalin.mzcz.data.bean.doo.PostCircle;
import com.weldalin.mzcz.data.type.FollowStatus;
import com.weldalin.mzcz.data.type.PostViewType;
import com.weldalin.mzcz.data.type.UserType;
import com.weldalin.mzcz.mvp.model.biz.BizMarker;
import com.weldalin.mzcz.widget.discuss.UserAt;
import com.weldalin.mzcz.data.type.PostVisibility;

import java.util.ArrayList;
import java.util.List;

public class PostVo implements Parcelable, BizMarker {

    public int postId;
    public String uid;
    public String avatar;
    public String nickname;
    public String mz;
    public String levelUrl;
    public int userHotCnt;
    @UserType
    public int userType;
    public String userVImage;

    public Integer postVisibility;

    public String content;
    public AudioMeta audio;
    public ArticleVo article;
    public PostForwardVo forward;
    public List<String> pictures;
    public List<String> pictureThumbnails;

    public int likeCnt;
    public int commentCnt;
    public int shareCnt;

    public int hotCnt;
    public String hotColor;
    public String hotImage;

    public boolean liked;
    public boolean commented;
    public boolean forwarded;
    public boolean good;
    public List<PostCircle> circles;
    public UserAt[] ats;
    public boolean collect;
    public boolean onlySelf;
    @FollowStatus
    public Integer followStatus;

    public long time;
    @PostViewType
    public int viewType;

    /**
     * Nested comment. It is written with writeParcelable, which allows null.
     */
    public PostCommentVo currentComment;

    public PostVo() { }

    /**
     * Moves likeCnt by one in either direction and sets liked, with no guard against repeats.
     * Starting from 3, two like(true) calls give 5.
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

    /**
     * Follows the same pattern for commentCnt and commented. From commentCnt 2, comment(false)
     * gives 1 and commented false.
     */
    public void comment(boolean comment) {
        if (comment) {
            this.commentCnt++;
            this.commented = true;
        } else {
            this.commentCnt--;
            this.commented = false;
        }
    }

    public boolean canForward() {
        return postVisibility == PostVisibility.PUBLIC;
    }


    /**
     * Equality uses postId alone. hashCode returns postId, so the two agree.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PostVo)) return false;
        PostVo that = (PostVo) o;
        return postId == that.postId;
    }

    /**
     * Takes an int and boxes it into the Integer field, so this setter can never store null.
     */
    public void followStatus(@FollowStatus int followStatus) {
        this.followStatus = followStatus;
    }

    @Override
    public int hashCode() {
        return postId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.postId);
        dest.writeString(this.uid);
        dest.writeString(this.avatar);
        dest.writeString(this.nickname);
        dest.writeString(this.mz);
        dest.writeString(this.levelUrl);
        dest.writeInt(this.userHotCnt);
        dest.writeInt(this.userType);
        dest.writeString(this.userVImage);
        dest.writeValue(this.postVisibility);
        dest.writeString(this.content);
        dest.writeParcelable(this.audio, flags);
        dest.writeParcelable(this.article, flags);
        dest.writeParcelable(this.forward, flags);
        dest.writeStringList(this.pictures);
        dest.writeStringList(this.pictureThumbnails);
        dest.writeInt(this.likeCnt);
        dest.writeInt(this.commentCnt);
        dest.writeInt(this.shareCnt);
        dest.writeInt(this.hotCnt);
        dest.writeString(this.hotColor);
        dest.writeString(this.hotImage);
        dest.writeByte(this.liked ? (byte) 1 : (byte) 0);
        dest.writeByte(this.commented ? (byte) 1 : (byte) 0);
        dest.writeByte(this.forwarded ? (byte) 1 : (byte) 0);
        dest.writeByte(this.good ? (byte) 1 : (byte) 0);
        dest.writeTypedArray(this.ats, flags);
        dest.writeList(this.circles);
        dest.writeByte(this.collect ? (byte) 1 : (byte) 0);
        dest.writeByte(this.onlySelf ? (byte) 1 : (byte) 0);
        dest.writeValue(this.followStatus);
        dest.writeLong(this.time);
        dest.writeInt(this.viewType);
        dest.writeParcelable(this.currentComment, flags);
    }

    protected PostVo(Parcel in) {
        this.postId = in.readInt();
        this.uid = in.readString();
        this.avatar = in.readString();
        this.nickname = in.readString();
        this.mz = in.readString();
        this.levelUrl = in.readString();
        this.userHotCnt = in.readInt();
        this.userType = in.readInt();
        this.userVImage = in.readString();
        this.postVisibility = (Integer) in.readValue(Integer.class.getClassLoader());
        this.content = in.readString();
        this.audio = in.readParcelable(AudioMeta.class.getClassLoader());
        this.article = in.readParcelable(ArticleVo.class.getClassLoader());
        this.forward = in.readParcelable(PostForwardVo.class.getClassLoader());
        // createStringArrayList returns null when a null list was written, so pictures and
        // pictureThumbnails may be null after reading.
        this.pictures = in.createStringArrayList();
        this.pictureThumbnails = in.createStringArrayList();
        this.likeCnt = in.readInt();
        this.commentCnt = in.readInt();
        this.shareCnt = in.readInt();
        this.hotCnt = in.readInt();
        this.hotColor = in.readString();
        this.hotImage = in.readString();
        this.liked = in.readByte() != 0;
        this.commented = in.readByte() != 0;
        this.forwarded = in.readByte() != 0;
        this.good = in.readByte() != 0;
        this.ats = in.createTypedArray(UserAt.CREATOR);
        // readList appends into an existing list, so a new ArrayList is created first. circles is
        // therefore non-null after reading, though it may be empty.
        this.circles = new ArrayList<>();
        in.readList(this.circles, PostCircle.class.getClassLoader());
        this.collect = in.readByte() != 0;
        this.onlySelf = in.readByte() != 0;
        this.followStatus = (Integer) in.readValue(Integer.class.getClassLoader());
        this.time = in.readLong();
        this.viewType = in.readInt();
        // The class loader passed to readParcelable is used to find the nested type's CREATOR.
        this.currentComment = in.readParcelable(PostCommentVo.class.getClassLoader());
    }

    public static final Creator<PostVo> CREATOR = new Creator<PostVo>() {
        @Override
        public PostVo createFromParcel(Parcel source) {
            return new PostVo(source);
        }

        @Override
        public PostVo[] newArray(int size) {
            return new PostVo[size];
        }
    };
}
