/*
 * Article list item that can be parcelled, carrying ids, text fields, author info, like state and
 * a search match range. writeToParcel and the Parcel constructor must keep the same field order,
 * since fields are read back positionally.
 */
package com.weldalin.mzcz.data.bean.vo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public class ArticleVo implements Parcelable {

    public long serviceId; // 动态id
    public String articleId;// 作品ID
    public Integer postId; // 动态ID
    public String title; // 标题
    public String summary; // 摘要
    public String coverUrl; // 封面
    public Integer words; // 字数
    public String time; // 发布时间
    public String uid;  // 作者id
    public Integer[] searchCharsRange;

    public String mz;
    public String mzOpenId;

    public String nickName;

    /**
     * 点赞数量
     */
    public int likeNum;

    public boolean hasLike;

    public ArticleVo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.serviceId);
        dest.writeString(this.articleId);
        // writeValue is used for the Integer fields so a null postId or words survives the round
        // trip, unlike writeInt.
        dest.writeValue(this.postId);
        dest.writeString(this.title);
        dest.writeString(this.summary);
        dest.writeString(this.coverUrl);
        dest.writeValue(this.words);
        dest.writeString(this.time);
        // searchCharsRange is written between time and uid, and the constructor reads it at the
        // same point.
        dest.writeArray(this.searchCharsRange);
        dest.writeString(this.uid);
        dest.writeString(this.mz);
        dest.writeString(this.mzOpenId);
        dest.writeString(this.nickName);
        dest.writeInt(this.likeNum);
        // The boolean is stored as one byte, 1 for true and 0 for false.
        dest.writeByte(this.hasLike ? (byte) 1 : (byte) 0);
    }

    protected ArticleVo(Parcel in) {
        this.serviceId = in.readLong();
        this.articleId = in.readString();
        // readValue returns Object, so the cast restores the Integer, or null if null was written.
        this.postId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.title = in.readString();
        this.summary = in.readString();
        this.coverUrl = in.readString();
        this.words = (Integer) in.readValue(Integer.class.getClassLoader());
        this.time = in.readString();
        // readArray returns an Object[], not an Integer[], so Arrays.copyOf rebuilds it with
        // Integer[] as the runtime type; a null array stays null.
        Object[] range = in.readArray(Integer[].class.getClassLoader());
        this.searchCharsRange = range == null ? null : Arrays.copyOf(range, range.length, Integer[].class);
        this.uid = in.readString();
        this.mz = in.readString();
        this.mzOpenId = in.readString();
        this.nickName = in.readString();
        this.likeNum = in.readInt();
        this.hasLike = in.readByte() != 0;
    }

    public static final Parcelable.Creator<ArticleVo> CREATOR = new Parcelable.Creator<ArticleVo>() {
        @Override
        public ArticleVo createFromParcel(Parcel source) {
            return new ArticleVo(source);
        }

        @Override
        public ArticleVo[] newArray(int size) {
            return new ArticleVo[size];
        }
    };
}
