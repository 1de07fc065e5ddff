/*
 * Carries an article between the local Article record and the network layer, and can be passed
 * between Android components as a Parcelable. The Article constructor copies only the local
 * content fields, so server-set ids, publish state, author and like fields stay null.
 * writeToParcel and the Parcel constructor must handle the same fields in the same order, because
 * a Parcel has no field names and one mismatch shifts every later value.
 */
package com.weldalin.mzcz.data.bean.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.weldalin.mzcz.data.bean.po.Article;

public class ArticleDto implements Parcelable {
    public Integer id;            // 服务器生成
    public Integer dynamicId;     // 服务器生成
    /**
     * 同步UUID
     */
    public String articleUuid;
    public String title;
    public String intro;
    public String content;
    public String imageUrl;
    public Integer wordsCount;
    public Long createTime;
    public Long updateTime;
    public Long deleteTime;
    /**
     * 0=未发布
     * 1=已发布
     */
    public Integer publishStatus;
    /**
     * 删除标志
     */
    public Integer status;

    public String mzOpenId;
    public String userUuid;
    public String nickName;
    public Integer userType;
    public Integer spaceSize;

    public Integer likeNum;
    public Boolean hasLike;

    /**
     * Maps Article names onto the wire names: articleId becomes articleUuid, summary becomes
     * intro, coverUrl becomes imageUrl and words becomes wordsCount. publishStatus is not set
     * here.
     */
    public ArticleDto(Article article) {
        articleUuid = article.articleId;
        title = article.title;
        intro = article.summary;
        content = article.content;
        imageUrl = article.coverUrl;
        wordsCount = article.words;
        createTime = article.createTime;
        updateTime = article.updateTime;
        deleteTime = article.deleteTime;
        status = article.status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Boxed Integer fields use writeValue, which records a type tag so that a null comes back
        // as null.
        dest.writeValue(this.id);
        dest.writeValue(this.dynamicId);
        dest.writeString(this.articleUuid);
        dest.writeString(this.title);
        dest.writeString(this.intro);
        dest.writeString(this.content);
        dest.writeString(this.imageUrl);
        dest.writeValue(this.wordsCount);
        // The three time fields are unboxed into primitive longs, so they must be non-null when
        // parcelling, and after reading they always hold a value.
        dest.writeLong(this.createTime);
        dest.writeLong(this.updateTime);
        dest.writeLong(this.deleteTime);
        dest.writeValue(this.publishStatus);
        dest.writeValue(this.status);
        dest.writeString(this.mzOpenId);
        dest.writeString(this.userUuid);
        dest.writeString(this.nickName);
        dest.writeValue(this.userType);
        dest.writeValue(this.spaceSize);
        dest.writeValue(this.likeNum);
        // hasLike goes through writeValue like the other boxed fields, so null is kept.
        dest.writeValue(this.hasLike);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them, casting each readValue back
     * to its boxed type.
     */
    protected ArticleDto(Parcel in) {
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.dynamicId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.articleUuid = in.readString();
        this.title = in.readString();
        this.intro = in.readString();
        this.content = in.readString();
        this.imageUrl = in.readString();
        this.wordsCount = (Integer) in.readValue(Integer.class.getClassLoader());
        this.createTime = in.readLong();
        this.updateTime = in.readLong();
        this.deleteTime = in.readLong();
        this.publishStatus = (Integer) in.readValue(Integer.class.getClassLoader());
        this.status = (Integer) in.readValue(Integer.class.getClassLoader());
        this.mzOpenId = in.readString();
        this.userUuid = in.readString();
        this.nickName = in.readString();
        this.userType = (Integer) in.readValue(Integer.class.getClassLoader());
        this.spaceSize = (Integer) in.readValue(Integer.class.getClassLoader());
        this.likeNum = (Integer) in.readValue(Integer.class.getClassLoader());
        this.hasLike = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    /**
     * Static factory that Android requires to rebuild ArticleDto instances and arrays from a
     * Parcel.
     */
    public static final Creator<ArticleDto> CREATOR = new Creator<ArticleDto>() {
        @Override
        public ArticleDto createFromParcel(Parcel source) {
            return new ArticleDto(source);
        }

        @Override
        public ArticleDto[] newArray(int size) {
            return new ArticleDto[size];
        }
    };
}
