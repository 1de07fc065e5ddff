package com.weldalin.mzcz.data.bean.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.weldalin.mzcz.data.type.BookCategoryType;

/**
 * 作品分类
 */
public class BookCategoryVo implements Parcelable {
    public int id;
    public String name;
    public String imageUrl;
    @BookCategoryType
    public int type;

    public BookCategoryVo() {
    }

    public BookCategoryVo(int id, String name, int type) {
        this.id = id;
        this.name = name;
        this.type = type;
    }

    public BookCategoryVo(int id, String name, String imageUrl, int type) {
        this(id, name, type);
        this.imageUrl = imageUrl;
    }

    protected BookCategoryVo(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.imageUrl = in.readString();
        this.type = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.imageUrl);
        dest.writeInt(this.type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BookCategoryVo> CREATOR = new Creator<BookCategoryVo>() {
        @Override
        public BookCategoryVo createFromParcel(Parcel source) {
            return new BookCategoryVo(source);
        }

        @Override
        public BookCategoryVo[] newArray(int size) {
            return new BookCategoryVo[size];
        }
    };

    @Override
    public int hashCode() {
        return id;
    }

    /**
     * Equality compares id only.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BookCategoryVo)) return false;
        return id == ((BookCategoryVo) o).id;
    }
}
