package com.weldalin.mzcz.data.bean.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.weldalin.mzcz.data.group.Constants;

/**
 * 书籍信息
 */
public class BookSetupVo implements Parcelable {
    public String id;
    public String name;
    public String intro;
    public String cover;
    public BookCategoryVo category;

    /**
     * intro is carried in the parcel itself.
     */
    public BookSetupVo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads id, name, cover, intro and category in this same order.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.cover);
        // 简介写入 Parcel，同时保存到静态字段
        dest.writeString(this.intro);
        Constants.firstValue = this.intro;
        dest.writeParcelable(this.category, flags);
    }

    protected BookSetupVo(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.cover = in.readString();
        // intro is read from this parcel.
        this.intro = in.readString();
        this.category = in.readParcelable(BookCategoryVo.class.getClassLoader());
    }

    public static final Creator<BookSetupVo> CREATOR = new Creator<BookSetupVo>() {
        @Override
        public BookSetupVo createFromParcel(Parcel source) {
            return new BookSetupVo(source);
        }

        @Override
        public BookSetupVo[] newArray(int size) {
            return new BookSetupVo[size];
        }
    };
}
