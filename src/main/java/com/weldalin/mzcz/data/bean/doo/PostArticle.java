/*
 * Snapshot of an article picked while composing a post. It is built from either of two article
 * view objects and passed between Android components as a Parcelable. Both constructors copy the
 * same six fields, and the Parcel constructor reads them back in the order writeToParcel writes
 * them.
 */
package com.weldalin.mzcz.data.bean.doo;

import android.os.Parcel;
import android.os.Parcelable;

import com.weldalin.mzcz.data.bean.vo.ArticleVo;
import com.weldalin.mzcz.data.bean.vo.ArticleWriterVo;

/**
 * 发布(作品)动态 时选择文章时使用
 *
 */
public class PostArticle implements Parcelable {
    public long serviceId;
    public String articleId;
    public String title;
    public String summary;
    public String coverUrl;
    public int words;

    /**
     * vo must be non-null. The fields are copied by value, so later changes to vo do not reach
     * this object.
     */
    public PostArticle(ArticleVo vo) {
        this.serviceId = vo.serviceId;
        this.articleId = vo.articleId;
        this.title = vo.title;
        this.summary = vo.summary;
        this.coverUrl = vo.coverUrl;
        this.words = vo.words;
    }

    /**
     * Same copy as the ArticleVo constructor, except that serviceId is taken from serverId.
     */
    public PostArticle(ArticleWriterVo vo) {
        this.serviceId = vo.serverId;
        this.articleId = vo.articleId;
        this.title = vo.title;
        this.summary = vo.summary;
        this.coverUrl = vo.coverUrl;
        this.words = vo.words;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the parcel format. It must match the Parcel constructor read for
        // read, or every later field is read out of place.
        dest.writeLong(this.serviceId);
        dest.writeString(this.articleId);
        dest.writeString(this.title);
        dest.writeString(this.summary);
        dest.writeString(this.coverUrl);
        dest.writeInt(this.words);
    }

    /**
     * Reads the fields in the same sequence writeToParcel wrote them: long, four strings, int.
     */
    protected PostArticle(Parcel in) {
        this.serviceId = in.readLong();
        this.articleId = in.readString();
        this.title = in.readString();
        this.summary = in.readString();
        this.coverUrl = in.readString();
        this.words = in.readInt();
    }

    /**
     * Android uses this creator to rebuild instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<PostArticle> CREATOR = new Parcelable.Creator<PostArticle>() {
        @Override
        public PostArticle createFromParcel(Parcel source) {
            return new PostArticle(source);
        }

        @Override
        public PostArticle[] newArray(int size) {
            return new PostArticle[size];
        }
    };
}
